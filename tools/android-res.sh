#!/usr/bin/env bash
# The Android side of the build, run by Maven in generate-sources:
# puts each AAR's classes on the class path, makes aapt-readable copies of their res/ folders,
# and runs Debian's aapt to generate every R class and the resource package Robolectric loads.
# Usage: android-res.sh <target dir> <colon-separated packages that get an R class>
set -euo pipefail
target=$1
packages=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"
res_args=()
for file in "$target"/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar="$target/aar/$name/"
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  case "$name" in
    monitor|espresso-idling-resource) classes="$target/test-classes" ;;
    *) classes="$target/classes" ;;
  esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ -d "$aar/res" ] && [ "$classes" = "$target/classes" ]; then
    copy="$target/aar-res/$name"
    rm -rf "$copy"
    cp -r "$aar/res" "$copy"
    # Debian's aapt (API 29) reads neither <id name=""/>, a redefined android: attr format, nor forward @id references.
    find "$copy" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr)\s+format="[^"]*"(\s+name="android:[^"]*")/$1$2/g; s/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g' {} +
    find "$copy" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    res_args+=(-S "$copy")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"
