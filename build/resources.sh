#!/usr/bin/env bash
# Makes R.java for the app and for every library package that reads its own R, and the resource APK
# (with the AARs' assets) that Robolectric's binary resource mode reads (named in com/android/tools/test_config.properties).
# Each AAR that Maven copied is unpacked first: its classes onto the class path, its res/ to aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
mkdir -p "$target/classes"
for file in "$target"/aar-files/*.aar; do
  aar="$target/aars/$(basename "$file" .aar)"
  [ -d "$aar" ] && continue
  mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
done
res=(-S src/main/res)
packages=()
mkdir -p "$target/assets"
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  [ -d "$aar/assets" ] && cp -r "$aar/assets/." "$target/assets/"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
done
mkdir -p "$target/generated-sources/r" "$target/robolectric-config/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$target/assets" -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.codemybrainsout.travelguide
PROPS
