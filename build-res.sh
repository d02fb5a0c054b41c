#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (after dependency:copy-dependencies put AARs in target/aars).
# Needs Debian packages: aapt android-framework-res   (apt-get install -y aapt android-framework-res)
set -euo pipefail
BASE=${1:?basedir}; TARGET=${2:?target dir}
APP_PKG=it.lannorio.newsengine
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

AARS=$TARGET/aars; EXPLODED=$TARGET/aar; CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/r; APK=$TARGET/resources.ap_
CFG=$TARGET/generated-test-resources/robolectric/com/android/tools
mkdir -p "$EXPLODED" "$CLASSES" "$GEN" "$CFG"

res_args=(-S "$BASE/src/main/res"); pkgs=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar); dir=$EXPLODED/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # library bytecode goes straight into target/classes: it is then on the compile and test classpath
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$CLASSES" && jar xf "$j")
    done
    # aapt2-only syntax in AAR values → aapt v1 syntax:
    #   <id name="x"/>                          -> <item type="id" name="x"/>
    #   <attr format="float" name="android:alpha"/> (format on a framework attr) -> <attr name="android:alpha"/>
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      #   <dimen>30%</dimen> (fraction in a dimen; aapt v1: "Fraction types not allowed")
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<dimen name="([^"]*)">(-?[0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      #   res/*-v30+ use API 30+ framework resources unknown to framework-res API 29: drop them
      find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9].*' -exec rm -rf {} +
      #   forward references @id/x to an id declared later with @+id/x (aapt v1 needs @+id/x)
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf "$CLASSES/META-INF"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${res_args[@]}" \
  $( [ -d "$BASE/src/main/assets" ] && echo -A "$BASE/src/main/assets" ) \
  --extra-packages "$extra" \
  -J "$GEN" -F "$APK"
set +x
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
