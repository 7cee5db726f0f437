#!/usr/bin/env bash
# Unpacks the Support Library AARs that Maven copied, puts their classes on the class path,
# compiles the app's resources with theirs through Debian's aapt (R for the app and for every
# library package) and writes the file through which Robolectric finds the app.
# Usage: build/android-resources.sh <target dir> <generated R dir>
set -euo pipefail
target=$1
gen=$2
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # <aar folder> <classes destination>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      mkdir -p "$2"
      unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    fi
  done
}

unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

res_args=(-S "$root/src/main/res")
packages=""
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages$pkg:"
done

mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$packages" \
  -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$config")"
cat > "$config" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.calsatra.phone.optimizer
EOF
