#!/usr/bin/env bash
# Takes the AARs apart for a plain JVM build: their classes go on the class path, their resources are
# linked with the app's by aapt2 (Debian's aapt package), which writes R for every package and the
# resource table that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
target=$(cd "$1" && pwd); base=$(cd "${2:-$target/..}" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-work; rm -rf "$work" "$target/generated-sources/r"; mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # aar, classes dir
  local d=$work/$(basename "$1" .aar); mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$2"; done
  true
}
flats=(); packages=()
for aar in "$target"/aar/*.aar; do
  unpack "$aar" "$target/classes"
  d=$work/$(basename "$aar" .aar)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$d/res.zip"; flats+=(-R "$d/res.zip")
  fi
done
for aar in "$target"/aar-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done
app=()
if [ -d "$base/src/main/res" ]; then aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"; app=(-R "$work/app.zip"); fi
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^$' | paste -sd: -)
aapt2 link --warn-manifest-validation -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${flats[@]}" "${app[@]}" "${assets[@]}" --java "$target/generated-sources/r" --extra-packages "$extra" \
  -o "$target/resources.apk"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_merged_assets=$base/src/main/assets
android_custom_package=jp.co.zensavia.passmanager
P
