#!/usr/bin/env bash
# Unpacks the AARs Maven resolved, puts their classes on the class path, fixes their resources for
# Debian's aapt (v1), links all resources into target/resources.ap_ and writes the R classes.
set -euo pipefail
pkg=$1
t=target
rm -rf "$t/aar" "$t/generated-res" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-res/values" "$t/generated-sources/r" "$t/classes" "$t/test-classes"

main=$(tr ':' '\n' < "$t/aars-main.txt")
n=0
res_dirs=()
for aar in $(tr ':' '\n' < "$t/aars-all.txt"); do
  n=$((n + 1))
  dir=$t/aar/$(printf '%03d' $n)-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  dest=$t/test-classes
  grep -qxF "$aar" <<< "$main" && dest=$t/classes
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
done

java tools/AarResFix.java "$t/aar" src/main/res "$t/generated-res"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$t/android-link.jar" \
  -S src/main/res -S "$t/generated-res" "${res_dirs[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" --custom-package "$pkg" --output-text-symbols "$t" -F "$t/resources.ap_"

java tools/RGen.java "$t/R.txt" "$t/aar" "$t/generated-sources/r" "$pkg"
