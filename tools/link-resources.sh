#!/usr/bin/env bash
# Build step (called by Maven in generate-sources with the build folder): unpacks the AARs that
# Maven copied into <build>/aars, puts their classes on the compile and test class paths, and links the app's and
# the libraries' resources with Debian's aapt into <build>/resources.ap_ and the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
packages=()
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir" && rm -rf "$dir/jni"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" && rm -rf "$out/META-INF"; fi
    done
    [ "$scope" = main ] && [ -d "$dir/res" ] || continue
    # aapt1 predates <id name="x"/> and format= on android: attributes in values files.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
      -e '/name="android:/s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    # aapt1 can't resolve an @id/x above its @+id/x: declare every @+id of the library first.
    mkdir -p "$dir/res/values"
    { echo '<resources>'
      { grep -rhoE '@\+id/[A-Za-z0-9_]+' "$dir/res" || true; } | sort -u | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'
      echo '</resources>'; } > "$dir/res/values/generated_ids.xml"
    res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"
# The hand-written R.java is the app's R.
rm -f "$T/generated-sources/r/com/example/myapplication/R.java"
