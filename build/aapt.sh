#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that build-classpath listed, puts their
# classes on the class path (test-only AARs into test-classes) and runs Debian's aapt over the
# app's and the AARs' resources, giving the R classes and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
# One assets folder: the app's and those the AARs bring (the picker's font among them).
rm -rf "$T/assets" && cp -r src/main/assets "$T/assets"

runtime=$(cat "$T/aar-runtime.txt")
res_args=() packages=()
IFS=':' read -ra all <<< "$(cat "$T/aar-test.txt")"
for aar in "${all[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aars/$name"
  unzip -qo "$aar" -d "$dir"
  dest="$T/test-classes"
  [[ ":$runtime:" == *":$aar:"* ]] && dest="$T/classes"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ "$dest" = "$T/classes" ] || continue
  # The picker's date-time dialog needs the design library, which it does not use here.
  rm -f "$dir/res/layout/mdtp_date_time_picker_dialog.xml"
  [ -d "$dir/assets" ] && cp -rn "$dir/assets/." "$T/assets/"
  # support-compat's resources clash with androidx.core's; its R is still generated.
  if [ -d "$dir/res" ] && [ "$pkg" != android.support.compat ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A "$T/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"
