#!/usr/bin/env bash
# Android resource/AAR step for a plain-Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# has copied the AARs:  target/aars/main/*.aar (compile+runtime scope)
#                       target/aars/test/*.aar (test scope only)
# It
#  1. unzips each main AAR's classes.jar (and libs/*.jar) into target/classes
#     and each test AAR's into target/test-classes (Maven puts no AAR on a
#     class path; target/classes is on the compile and test class paths);
#  2. runs aapt over the app's res + every AAR's res, writing R.java for the
#     app package AND every AAR package (AARs ship no R class), the resource
#     APK (resources.arsc + compiled XML + assets) for Robolectric;
#  3. writes com/android/tools/test_config.properties into target/test-classes
#     (Robolectric's binary-resources "build system API").
# Skips all of it when nothing changed (stamp). Needs: bash, unzip, perl, md5sum,
# aapt + android-framework-res (Debian packages).
# Usage: tools/android-res.sh [basedir] [builddir]
set -euo pipefail

BASE=$(cd "${1:-.}" && pwd)
T=${2:-$BASE/target}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$T/generated-sources/r
EXPLODED=$T/aars/exploded
APK=$T/resources.ap_
STAMP=$T/aars/.stamp

command -v "$AAPT" >/dev/null || { echo "android-res: '$AAPT' not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# Up to date? Same AAR set, no input newer than the stamp, outputs present.
aar_set=$(cd "$T/aars" 2>/dev/null && ls -l main test 2>/dev/null | awk '{print $5, $NF}' || true)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$aar_set" ] && [ -f "$APK" ] && [ -d "$GEN" ] \
   && [ -f "$T/test-classes/com/android/tools/test_config.properties" ] \
   && [ -z "$(find "$MANIFEST" "$RES" "$ASSETS" "$0" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

# Remove what the previous run unzipped (an AAR may have gone or changed).
for scope in main test; do
  lst=$T/aars/extracted-$scope.lst; dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  if [ -f "$lst" ]; then (cd "$dest" && xargs -d '\n' rm -f < "$lst"); rm -f "$lst"; fi
done
rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
res_args=()
pkgs=()

explode() { # aar classes-dir list-file
  local aar=$1 dest=$2 lst=$3 d
  d=$EXPLODED/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  # aapt2-only shorthand that aapt (v1) rejects: <id name="x"/> -> <item type="id" name="x"/>
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's#<id(\s+name="[^"]+")\s*(/>|>\s*</id>)#<item type="id"$1/>#g' {} +
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then
      unzip -q -o "$j" -d "$dest"
      unzip -Z1 "$j" | grep -v '/$' >> "$lst" || true
    fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}

shopt -s nullglob
for aar in "$T"/aars/main/*.aar; do
  explode "$aar" "$T/classes" "$T/aars/extracted-main.lst"
  d=$EXPLODED/$(basename "$aar" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # every library gets its own R (its code refers to <pkg>.R, which the AAR lacks)
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [[ " ${pkgs[*]:-} " != *" $pkg "* ]]; then pkgs+=("$pkg"); fi
done
for aar in "$T"/aars/test/*.aar; do
  explode "$aar" "$T/test-classes" "$T/aars/extracted-test.lst"
done

includes=(-I "$FRAMEWORK_RES")

extra=$(IFS=:; echo "${pkgs[*]:-}")
app_res=(); [ -d "$RES" ] && app_res=(-S "$RES")
assets=(); [ -d "$ASSETS" ] && assets=(-A "$ASSETS")
# show aapt's stderr only when it fails
if ! "$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
  "${includes[@]}" -J "$GEN" ${extra:+--extra-packages "$extra"} \
  -F "$APK" 2> "$T/aars/aapt.log"; then
  cat "$T/aars/aapt.log" >&2; exit 1
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_pkg
EOF
printf '%s' "$aar_set" > "$STAMP"
echo "android-res: $(ls "$T"/aars/main/*.aar | wc -l) main AARs, $(ls "$T"/aars/test/*.aar 2>/dev/null | wc -l) test AARs, R for $app_pkg + ${#pkgs[@]} library packages"
