#!/usr/bin/env bash
# Build step run by Maven in generate-sources: takes the classes and resources out of each AAR
# that the dependency plugin copied to target/aar, makes R.java and resources.ap_ with Debian's
# aapt, and writes the test resource that points Robolectric at them.
set -e
cd "$(dirname "$0")/../.."
T="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
ASSETS=src/main/assets; [ -d $ASSETS ] || { ASSETS=$T/assets; mkdir -p $ASSETS; }
RES_ARGS=(); PKGS=()
for dir in aar aar-test; do
  [ -d $T/$dir ] || continue
  out=$T/classes; [ $dir = aar-test ] && out=$T/test-classes
  for aar in $T/$dir/*.aar; do
    name=$(basename "$aar" .aar)
    x=$T/aar-x/$name
    mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d $out
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && [ $dir = aar ]; then
      RES_ARGS+=(-S "$x/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A $ASSETS \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$(cd $ASSETS && pwd)
android_custom_package=com.welsalia.platform
PROPS
