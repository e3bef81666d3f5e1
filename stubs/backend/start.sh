#!/usr/bin/env bash
# Stand-in for the app's backend and payment gateway, for tests and local runs:
# starts stubs/backend/Server.java on https://127.0.0.1:443 in the background.
# Usage: start.sh <stateDir>   (stop it with: kill $(cat <stateDir>/server.pid))
set -euo pipefail

stateDir="${1:?usage: start.sh <stateDir>}"
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
mkdir -p "$stateDir"
stateDir="$(cd "$stateDir" && pwd)"

listening() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }

if listening; then
    echo "a server is already listening on 127.0.0.1:443; nothing to do"
    exit 0
fi

if [ ! -f "$stateDir/server.p12" ]; then
    rm -f "$stateDir/trust.p12" "$stateDir/server.crt"
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
        -ext "SAN=dns:api.example,dns:orders.example,dns:delivery.example,dns:merchantsafeunipay.com,dns:localhost" \
        -keystore "$stateDir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -rfc -alias backend -keystore "$stateDir/server.p12" -storetype PKCS12 \
        -storepass changeit -file "$stateDir/server.crt"
    keytool -importcert -noprompt -alias backend -file "$stateDir/server.crt" \
        -keystore "$stateDir/trust.p12" -storetype PKCS12 -storepass changeit
fi

GSON="${GSON:-$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar}"
if [ ! -f "$GSON" ]; then
    mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
fi

nohup java -cp "$GSON" "$here/Server.java" "$stateDir" "$here/data.json" > "$stateDir/server.log" 2>&1 &
pid=$!
echo "$pid" > "$stateDir/server.pid"

for _ in $(seq 1 120); do
    if listening; then
        echo "backend stand-in running (pid $pid), log: $stateDir/server.log"
        exit 0
    fi
    if ! kill -0 "$pid" 2>/dev/null; then
        echo "backend stand-in exited; see $stateDir/server.log" >&2
        exit 1
    fi
    sleep 0.5
done
echo "backend stand-in did not start listening on 127.0.0.1:443 within 60 s" >&2
exit 1
