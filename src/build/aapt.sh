#!/usr/bin/env bash
# Run by Maven in target/: unzips each AAR's classes onto the class path (test-only AARs onto the
# test class path), makes R with Debian's aapt and tells Robolectric where the resources are.
set -e
base=$1 gen=$2
mkdir -p classes test-classes/com/android/tools "$gen" x
for a in aar/test/*.aar; do
  n=x/$(basename "$a" .aar)
  mkdir -p "$n"
  unzip -qo "$a" -d "$n"
  [ -f "$n/classes.jar" ] || continue
  if [ -f "aar/main/$(basename "$a")" ]; then to=classes; else to=test-classes; fi
  unzip -qo "$n/classes.jar" -d "$to"
done
res=() pkgs=()
for a in aar/main/*.aar; do
  n=x/$(basename "$a" .aar)
  [ -d "$n/res" ] || continue
  res+=(-S "$n/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -S "$base/src/main/res" "${res[@]}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=xyz.fenveza.relaxation\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
