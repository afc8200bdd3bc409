#!/usr/bin/env bash
# Maven's generate-sources step (called from pom.xml): unpacks the AARs that Maven copied into
# target/aar and target/aar-test, puts their classes on the class path (target/classes,
# target/test-classes), and runs aapt to make R and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target="${1:-target}"
unpack() { # $1 = folder of AARs, $2 = classes folder
  mkdir -p "$2"
  find "$1" -name '*.aar' 2>/dev/null | while read -r aar; do
    dir="${aar%.aar}"
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -n "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

res_args=() packages=()
while read -r dir; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(find "$target/aar" -name AndroidManifest.xml -printf '%h\n' | sort)
packages+=(com.dalrevex com.welvalor.sdk) # this project's SDKs read their own R
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
