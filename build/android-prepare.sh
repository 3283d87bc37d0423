#!/usr/bin/env bash
# Build step Maven can't do alone (see pom.xml): unpack the AARs, give kotlinc a readable android-all,
# run aapt for R, and point Robolectric at the manifest and resources.
#   $1 = android-all jar, $2 = app package
set -euo pipefail
ANDROID_ALL=$1; PKG=$2
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of .aar files, $2 = classes folder, $3 = unpacked folder
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$3/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]; fi
      done
    fi
  done
}
unpack "$T/aars/main" "$T/aar-classes" "$T/aar-unpacked"
unpack "$T/aars/test" "$T/aar-test-classes" "$T/aar-unpacked"
# monitor's classes, built by a newer Kotlin, carry metadata Kotlin 1.7 refuses: tests are Java, so only kotlinc of main matters.

if [ ! -f "$T/android-all-kotlin.jar" ] || [ "$ANDROID_ALL" -nt "$T/android-all-kotlin.jar" ]; then
  cp "$ANDROID_ALL" "$T/android-all-kotlin.jar"
  zip -q -d "$T/android-all-kotlin.jar" 'META-INF/*.kotlin_module' >/dev/null || true
fi

res_args=(); pkgs=()
for aar in "$T"/aars/main/*.aar; do
  dir="$T/aar-unpacked/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
PROPS
