#!/usr/bin/env bash
# Puts the AAR libraries on the class path and makes R with Debian's aapt (run by Maven at generate-sources).
# 1. each AAR under target/aars is unzipped into target/aar/<name>; its classes.jar (and libs/*.jar) into target/classes,
#    which javac, kotlinc and surefire all have on their class path;
# 2. aapt links src/main/res with every AAR's res against the framework-res.apk of android-framework-res, writing
#    R.java for the app, for each AAR's package and for the packages the code imports R from, and target/resources.ap_.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
out="$target/aar"
classes="$target/classes"
gen="$target/generated-sources/r"
rm -rf "$out" "$gen"
mkdir -p "$out" "$classes" "$gen"

packages="app.maps:au.com.garvilor.gisservice"
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x "META-INF/*" 2>/dev/null || true
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 does not know the <id name="x"/> tag of newer values files
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"
