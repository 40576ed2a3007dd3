#!/usr/bin/env bash
# The resource step, run by mvn in generate-sources: explodes the AARs that copy-dependencies left in
# target/aar-files, puts their classes on the class path, runs Debian's aapt for R (final ids) and the
# resource package, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -x "$(command -v aapt)" ] && [ -f $FRAMEWORK ] || { echo "apt-get install aapt android-framework-res" >&2; exit 1; }
T=$PWD/target
STAMP=$T/aars/.stamp
if [ -f "$STAMP" ] && [ -z "$(find src/main src/build $T/aar-files -path src/main/java -prune -o -newer "$STAMP" -print | head -1)" ]; then
  echo "[resources] up to date"; exit 0
fi
res=() packages=()
for aar in $T/aar-files/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") name=$(basename "$aar" .aar) dir=$T/aars/$scope/$name
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  classes=$T/classes; [ "$scope" = test ] && classes=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x "META-INF/*" module-info.class &>/dev/null || true
  done
  [ "$scope" = test ] && continue
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_ -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.milanex.puresweat
PROPS
touch "$STAMP"
