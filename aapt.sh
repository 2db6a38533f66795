#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, resources beside
# them), then links src/main/res with their resources: R classes for the app and each library
# package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
t=$PWD/target; res=(-S src/main/res); pk=()
mkdir -p $t/classes
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk+=("$p")
done
rm -rf $t/classes/META-INF
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets "${res[@]}" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pk[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.braranor.games
P
