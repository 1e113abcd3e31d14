#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources): build-res.sh TARGET_DIR FRAMEWORK_RES_APK
# 1. Unpacks the AARs that maven-dependency-plugin copied into TARGET/aar/{main,test}: their
#    classes go into TARGET/classes (main) or TARGET/test-classes (test), so both compilers and
#    the tests see them.
# 2. Links the app's res with the AARs' res using aapt 1 into TARGET/resources.ap_, and writes
#    the libraries' R classes to TARGET/generated-sources/r. The app's own R.java is committed
#    with fixed ids (res/values/public.xml pins them), so aapt's copy of it is discarded.
# 3. Writes the test_config.properties that Robolectric reads in binary resource mode.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")" && pwd)
pkg=com.cyvania.ipbrowser

unpack() { # unpack DIR CLASSES_DIR
  local aar name
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=${aar%.aar}
    rm -rf "$name"; mkdir -p "$name"
    unzip -qo "$aar" -d "$name"
    for jar in "$name"/classes.jar "$name"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res_args=(-S "$root/src/main/res")
extra=()
for dir in "$target"/aar/main/*/; do
  [ -d "$dir/res" ] || continue
  # aapt 1 does not know three forms that aapt 2 accepts in these libraries' res.
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name=#<item type="id" name=#g' \
    -e 's#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
  find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -F "$target/resources.ap_" -m -J "$gen" --non-constant-id \
  --extra-packages "$(IFS=:; echo "${extra[*]}")"
rm -f "$gen/${pkg//.//}/R.java"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
EOF
