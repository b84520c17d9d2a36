#!/usr/bin/env bash
# Links the Android resources with Debian's aapt (run by Maven in generate-sources):
# unpacks each AAR that copy-dependencies put in target/aars, puts its classes.jar on the class
# path (target/aar-classes, copied into target/classes; androidx.test's into target/test-classes), writes R for the app's packages
# and each AAR's, builds target/resources.ap_ and the test_config.properties Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/aar" "$t/aar-classes" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res_dirs=()
packages=()
for aar in "$t"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  dest="$t/aar-classes"
  case "$name" in androidx.test*) dest="$t/test-classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; fi
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_dirs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
cp -r "$t/aar-classes/." "$t/classes/"
own=(-S "$base/src/main/res")
for d in "$base"/src/main/res-*; do
  [ -d "$d" ] && own+=(-S "$d")
done
extra="com.briverex.party.pingyao:com.dalrero.kindergarten:com.melsadex.join.mobile.live:cn.melsadex.libphotopicker:cn.melsadex.dlna:com.melsadex.join.homed.lib"
for p in "${packages[@]}"; do extra="$extra:$p"; done
rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${own[@]}" "${res_dirs[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.melsadex.join.homed.mobile.pingyao
PROPS
