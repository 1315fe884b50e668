#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AAR dependencies (classes into the class folders),
# links src/main/res with every AAR's res/ by aapt2 into target/res/resources.ap_, keeps the ids of
# the committed R classes (stable ids, checked), writes the R classes of the AAR packages and the
# test_config.properties through which Robolectric finds the build.
set -euo pipefail
FW=$1
cd "$(dirname "$0")/.."
T=target
APP_PKG=com.cydenix.wms.mobile.clientapp
rm -rf $T/aar $T/res
mkdir -p $T/aar $T/res $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools

unpack() { # aar, class folder
  local d=$T/aar/$(basename "$1" .aar)
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; rm -rf "$T/aar/$(basename "$a" .aar)/res"; done

LINK=(aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay --no-version-vectors)
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$d/res.zip"
    LINK+=(-R "$d/res.zip")
  fi
done
aapt2 compile --dir src/main/res -o $T/res/app.zip
LINK+=(-R $T/res/app.zip)

"${LINK[@]}" -o $T/res/pass1.ap_ --emit-ids $T/res/ids1.txt
python3 build/r_classes.py stable-ids $APP_PKG $T/res/ids1.txt $T/res/stable-ids.txt
"${LINK[@]}" -o $T/res/resources.ap_ --stable-ids $T/res/stable-ids.txt --emit-ids $T/res/ids.txt \
  --output-text-symbols $T/res/R.txt
python3 build/r_classes.py check $T/res/stable-ids.txt $T/res/ids.txt
python3 build/r_classes.py aar-r $APP_PKG $T/res/R.txt $T/aar $T/generated-sources/r

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/res/resources.ap_
android_custom_package=$APP_PKG
PROPS
