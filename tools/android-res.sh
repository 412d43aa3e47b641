#!/usr/bin/env bash
# Android resource step for a Maven build (no Android SDK): run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied the AARs to target/aars/main (compile+runtime) and target/aars/test.
# Usage: android-res.sh BASEDIR TARGETDIR APP_PACKAGE [EXTRA_PACKAGES, colon-separated]
#  1. unzips each AAR; its classes.jar (+ libs/*.jar) go into target/classes (test AARs: target/test-classes)
#  2. builds a tiny "android" shim apk with framework attrs newer than Debian's framework-res (API 29)
#  3. one aapt run: R.java for the app package, the extra packages and every AAR package whose code uses
#     its R (all share one id space), plus target/resources.ap_ (binary resources + manifest + assets)
set -euo pipefail
BASE=$1; T=$2; PKG=$3; EXTRA=${4:-}
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }
GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes" "$T/test-classes"

# 1. AARs -> classes + res
MAIN_JARS=()
unpack_aars() { # AARDIR DEST
  local a d j
  [ -d "$1" ] || return 0
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    # aapt2-isms that aapt (v1) rejects: <id name="x"/> (-> <item type="id" .../>);
    # format="..." on a reference to an android: attr ("Attribute android:X has already been defined")
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr[^>]*name="android:/ s/ format="[^"]*"//' {} +
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then
        unzip -qo "$j" -d "$2"
        [ "$2" = "$T/classes" ] && MAIN_JARS+=("$j")
      fi
    done
  done
  return 0
}
unpack_aars "$T/aars/main" "$T/classes"
unpack_aars "$T/aars/test" "$T/test-classes"

# 2. shim for framework attrs missing from API 29 (id = android.R.attr.lStar of API 31+)
SHIM=$T/android-shim
mkdir -p "$SHIM/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$SHIM/AndroidManifest.xml"
cat > "$SHIM/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
"$AAPT" package -f -x -M "$SHIM/AndroidManifest.xml" -S "$SHIM/res" -F "$SHIM/shim.apk"

# 3. res dirs: app first (wins), then each AAR's res as overlay; R for packages whose classes use R
RES=(-S "$BASE/src/main/res")
[ -d "$BASE/stubs/res" ] && RES+=(-S "$BASE/stubs/res")
PKGS=()
[ -n "$EXTRA" ] && PKGS+=(${EXTRA//:/ })
ALLCLASSES=$T/aars/main-classes.bin
for j in "${MAIN_JARS[@]}"; do unzip -p "$j"; done > "$ALLCLASSES"
while read -r m; do
  d=$(dirname "$m")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  if [ -n "$p" ] && [ "$p" != "$PKG" ] && grep -qaF "${p//.//}/R\$" "$ALLCLASSES"; then PKGS+=("$p"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
done < <(find "$T/aars/main" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)
rm -f "$ALLCLASSES"
# aapt (v1) wants an id declared before "@id/x" uses it (aapt2 does not): declare every @+id up front
IDS=$T/aapt-ids/res/values
mkdir -p "$IDS"
{ echo '<resources>'
  for r in "${RES[@]}"; do [ "$r" = -S ] || grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$r" --include='*.xml' || true; done \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/aapt_ids.xml"
RES+=(-S "$T/aapt-ids/res")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" -I "$SHIM/shim.apk" \
  "${RES[@]}" "${ASSETS[@]}" \
  -J "$GEN" --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)" \
  -F "$T/resources.ap_" 2> "$T/aapt.log" || { grep -v 'ResourceType W' "$T/aapt.log" >&2; exit 1; }
# aapt's javadoc makes each R.java ~2.8 MB: strip comments (kapt and javac parse every R.java)
find "$GEN" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +
echo "aapt: $(find "$GEN" -name R.java | wc -l) R classes, $((${#RES[@]}/2)) res dirs -> $T/resources.ap_"
