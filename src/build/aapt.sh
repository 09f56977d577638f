#!/usr/bin/env bash
# Unpacks every AAR copied by maven-dependency-plugin: its classes.jar goes into target/classes,
# its res/ folder and manifest package go to aapt, which writes R.java for anti.snoring and for each
# library package, and the resource package that Robolectric loads.
# Arguments: AAR folder, classes folder, generated sources folder, resource package path.
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4
base=$(cd "$(dirname "$0")/../.." && pwd)
work=$aars/unpacked
rm -rf "$work" "$gen"
mkdir -p "$work" "$classes" "$gen"
res_args=() packages=()
for aar in "$aars"/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$apk" --extra-packages "$extra"
