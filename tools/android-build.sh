#!/usr/bin/env bash
# Android part of the Maven build (generate-sources), run from the project's root:
#   tools/android-build.sh <target dir> <framework-res.apk>
# 1. unpacks the support library's AARs: classes into target/classes (androidx.test's into
#    target/test-libs), resources kept per AAR for aapt;
# 2. makes R for this app and for each AAR's package with Debian's aapt, and the resource table
#    target/resources.ap_;
# 3. writes the config that tells Robolectric where the manifest, resources and assets are;
# 4. builds the native stand-in stubs/native into target/native/libQditor.so.
set -euo pipefail
target=$1
framework=$2
root=$(pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-libs" "$target/generated-sources/r" "$target/native" "src/main/assets"

unpack() { # aar, classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  fi
  return 0
}

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/test-aars/*.aar; do
  [ -e "$aar" ] && unpack "$aar" "$target/test-libs"
done

r="$target/generated-sources/r/com/cysaza/qditorproluno/R.java"
if [ ! -f "$r" ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$r" | head -1)" ]; then
  extra=$(IFS=:; echo "${packages[*]}")
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --custom-package com.cysaza.qditorproluno --extra-packages "$extra"
fi

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.cysaza.qditorproluno
PROPS

lib="$target/native/libQditor.so"
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
if [ ! -f "$lib" ] || [ -n "$(find stubs/native -newer "$lib" | head -1)" ]; then
  gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$lib" stubs/native/*.c -lm
fi
