#!/usr/bin/env bash
# Unpacks each AAR on the class path into target/ and runs Debian's aapt once, making the R
# classes (the app's and each library's) and the resource APK that Robolectric reads.
set -euo pipefail
framework="$1"
out=target
mkdir -p "$out/aars" "$out/classes" "$out/generated-sources/r"
res_args=()
packages=()
for aar in $(tr ':' ' ' < "$out/aar-classpath.txt"); do
  name=$(basename "$aar" .aar)
  dir="$out/aars/$name"
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
  done
  if [ -d "$dir/res" ]; then
    { grep -rl '<id name=' "$dir/res" || true; } | while read -r f; do
      sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$f"
    done
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -f "$out/classes/module-info.class"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework" -J "$out/generated-sources/r" -F "$out/mahadevstatus.ap_" \
  --extra-packages "$extra"
