#!/usr/bin/env bash
# Android part of the Maven build, without the Android SDK (called by pom.xml in generate-sources):
#   bash android-res.sh BASEDIR BUILDDIR
# Needs Debian's aapt and android-framework-res, and unzip.
# - unpacks every AAR listed in BUILDDIR/aars-main.txt (classes to BUILDDIR/classes, resources merged)
#   and BUILDDIR/aars-test.txt (classes to BUILDDIR/test-classes)
# - runs aapt: R.java of the app and of each library that reads its own R, and BUILDDIR/resources.ap_
# - writes com/android/tools/test_config.properties, which tells Robolectric where those are
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
OUT=${2:-$BASE/target}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes/com/android/tools"

res_args=(); pkgs=()
unpack() {  # $1 list file, $2 class destination, $3 1 to merge the resources
  local list=$1 dest=$2 merge=$3 aar name dir pkg j
  [ -s "$list" ] || return 0
  IFS=: read -r -a aars < "$list" || true
  for aar in "${aars[@]}"; do
    case $aar in *.aar) ;; *) continue ;; esac
    name=$(basename "$aar" .aar); dir=$OUT/aar/$name
    if [ ! -f "$dir/.unpacked" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      # newer resource syntax that aapt (v1) refuses, written in the older form with the same meaning
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir/.unpacked"
    fi
    if [ ! -f "$dest/.aar-classes/$name" ]; then
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
      for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
      mkdir -p "$dest/.aar-classes"; touch "$dest/.aar-classes/$name"
    fi
    if [ "$merge" = 1 ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && pkgs+=("$pkg")
      fi
    fi
  done
}
unpack "$OUT/aars-main.txt" "$OUT/classes" 1
unpack "$OUT/aars-test.txt" "$OUT/test-classes" 0

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$app_pkg" | sort -u | paste -sd: -)

stamp=$( { echo "${res_args[*]} $extra"; find "$MANIFEST" "$BASE/src/main/res" "$BASE/src/main/assets" -printf '%p %s %T@\n'; } | md5sum | cut -d' ' -f1)
if [ "$(cat "$OUT/aapt.stamp" 2>/dev/null)" != "$stamp" ] || [ ! -f "$OUT/resources.ap_" ]; then
  rm -rf "$OUT/generated-sources/aapt"; mkdir -p "$OUT/generated-sources/aapt"
  aapt package -f -m --auto-add-overlay --max-res-version 29 \
    -M "$MANIFEST" -I "$FRAMEWORK" \
    -S "$BASE/src/main/res" "${res_args[@]}" -A "$BASE/src/main/assets" \
    --extra-packages "$extra" \
    -J "$OUT/generated-sources/aapt" -F "$OUT/resources.ap_" 2>&1 | { grep -v '^max res 29, skipping' || true; }
  echo "$stamp" > "$OUT/aapt.stamp"
fi

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$app_pkg
PROPS
