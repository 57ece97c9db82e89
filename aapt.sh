#!/bin/bash
# Build step (generate-sources): unpacks the AAR dependencies that maven-dependency-plugin copied
# to target/aar/{main,test}, puts their classes on the class paths, and runs aapt over the app's
# res and each AAR's res to make R.java and the resource APK that Robolectric reads.
set -e
root=$PWD; t=$root/target; res=""; pkgs=""
rm -rf "$t/aarx"; mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for a in "$t/aar/$scope"/*.aar; do
    [ -f "$a" ] || continue
    d=$t/aarx/$(basename "$a" .aar); mkdir -p "$d"; (cd "$d" && jar xf "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j"); done
    [ $scope = main ] || continue
    [ -d "$d/res" ] && res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  done
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages "${pkgs#:}" -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.elronor.rpapp
P
