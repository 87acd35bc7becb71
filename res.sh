#!/usr/bin/env bash
# Build step that Maven runs (exec-maven-plugin) after copying the AARs to target/aar: puts each
# AAR's classes.jar on the class path (target/classes), compiles src/main/res over the AARs' res with
# Debian's aapt into R.java (also for the AARs' own packages) and target/res.apk, and tells
# Robolectric where the resources and the manifest are.
set -eu
t=$PWD/target; res=(-S src/main/res); pkgs=()
for aar in "$t"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/res.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$t/res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ru.cyterix.alarmonoff
END
