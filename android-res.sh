#!/usr/bin/env bash
# Android resource + AAR step for a plain-Maven build (run by exec-maven-plugin in generate-sources).
# In:  target/aar-files/{main,test}/*.aar (maven-dependency-plugin copy-dependencies), src/main/{AndroidManifest.xml,res,assets}
# Out: AAR classes.jar (+libs/*.jar) unzipped into target/classes (test AARs into target/test-classes),
#      target/generated-sources/r-app/<app R.java>, target/generated-sources/r-libs/<library R.java>,
#      target/resources.ap_ and target/test-classes/com/android/tools/test_config.properties (read by Robolectric).
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target; APP_PKG=$2
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r-app" "$T/generated-sources/r-libs" "$T/r-all"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r-app" "$T/generated-sources/r-libs" "$T/r-all"
RES=() PKGS=()
unpack() { # $1=aar  $2=classes destination
  local n d pkg; n=$(basename "$1" .aar); d=$T/aar/$n
  unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 (Android 10) vs resources written for aapt2 / newer platforms:
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
      -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
  fi
  # a library needs its own R class only if its bytecode references <pkg>/R$...
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && { unzip -p "$d/classes.jar" 2>/dev/null || true; } | grep -aq "${pkg//.//}/R\\$"; then PKGS+=("$pkg"); fi
}
for f in "$T"/aar-files/main/*.aar; do unpack "$f" "$T/classes"; done
for f in "$T"/aar-files/test/*.aar; do [ -f "$f" ] && unpack "$f" "$T/test-classes"; done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 35 \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$T/r-all" -F "$T/resources.ap_" "${EXTRA[@]}"
# androidx.core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar (API 31 attr that
# framework-res 29 lacks; removed above): alias it to the library's own lStar attr.
find "$T/r-all" -name R.java -exec sed -i \
  's/^\([[:space:]]*public static final int ColorStateListItem\)_lStar = \([0-9]*\);/&\n\1_android_lStar = \2;/' {} +
APP_DIR=${APP_PKG//.//}
mkdir -p "$T/generated-sources/r-app/$APP_DIR"
mv "$T/r-all/$APP_DIR/R.java" "$T/generated-sources/r-app/$APP_DIR/"
cp -r "$T/r-all/." "$T/generated-sources/r-libs/"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=$APP_PKG
PROPS
