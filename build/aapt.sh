#!/bin/bash
# Build step run by the pom (antrun, generate-sources): unpacks the AARs and the apklib, puts
# each AAR's classes on the class path (target/classes), takes the ViewPagerIndicator apklib's sources, and has
# Debian's aapt make R and target/resources.ap_ from the app's res and the libraries' res.
set -e
files=$1; aars=$2; target=$3; base=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes; gen=$target/generated-sources/r
mkdir -p "$classes" "$gen"
# one folder per archive, named after its place in the repository layout
find "$files" \( -name '*.aar' -o -name '*.apklib' \) | while read -r f; do
  d=$aars/${f#$files/}; d=${d%.*}
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
done
apklib=$(dirname "$(find "$aars" -path '*viewpagerindicator*' -name AndroidManifest.xml | head -1)")
# only the indicator the app uses (and its interface): the rest of the apklib predates this SDK
src=$aars/apklib-src/com/viewpagerindicator; mkdir -p "$src"
for f in CirclePageIndicator PageIndicator; do cp "$apklib/src/com/viewpagerindicator/$f.java" "$src/"; done
if [ ! -f "$aars/.classes-done" ]; then
  # the apklib's bundled old support jar stays out
  find "$aars" \( -name classes.jar -o -path '*/libs/*.jar' \) ! -path '*viewpagerindicator*' |
    while read -r jar; do unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; done
  touch "$aars/.classes-done"
fi
res=(); pkgs=(com.viewpagerindicator com.lordeza.module_mise_a_jour)
while read -r man; do
  dir=$(dirname "$man")
  pkgs+=("$(grep -o 'package="[^"]*"' "$man" | head -1 | cut -d'"' -f2)")
  # androidx 1.0.0 holds the same resources as support 28.0.0: aapt gets the support copies only
  case "$dir" in "$aars"/androidx/constraintlayout/*) ;; "$aars"/androidx/*) continue;; esac
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done < <(find "$aars" -name AndroidManifest.xml | sort)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.lordeza.lilasbebe | paste -sd:)
assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
