#!/usr/bin/env bash
# Android part of the Maven build, run by maven-antrun-plugin (<exec>) in generate-sources.
#  1. unzips every AAR (lists written by maven-dependency-plugin:build-classpath, in Maven's
#     dependency order) into target/aars/<artifactId-version>/
#  2. copies each main AAR's classes.jar (+ libs/*.jar) into target/classes (so javac, kotlinc
#     and surefire all see them); test-only AARs (e.g. androidx.test:monitor from Robolectric)
#     go into target/test-classes
#  3. puts the classes of target/android/arch-src/* (androidx arch 2.0.0, fetched by
#     maven-dependency-plugin) as plain jars into target/android/arch-jars/ (relocated by
#     jarjar in the pom)
#  4. runs Debian's aapt over src/main/res + every AAR's res -> target/android/resources.ap_
#     and R.java for the app package and every AAR package (target/generated-sources/r);
#     AAR res files that aapt cannot take can be dropped via aar-res-excludes.txt
# Usage: android-resources.sh <basedir> <buildDir> <appPackage> [<more:packages:that:read:their:own:R>]
set -euo pipefail
BASEDIR=$1 OUT=$2 PKG=$3 OWN_PKGS=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

die() { echo "android-resources.sh: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null || die "aapt not found (apt-get install aapt android-framework-res)"
command -v unzip >/dev/null || die "unzip not found (apt-get install unzip)"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing (apt-get install android-framework-res)"

AARS=$OUT/aars GEN=$OUT/generated-sources/r ANDROID=$OUT/android
RES_EXCLUDES=$BASEDIR/aar-res-excludes.txt   # optional; globs relative to target/aars
rm -rf "$GEN" && mkdir -p "$AARS" "$GEN" "$ANDROID" "$OUT/classes" "$OUT/test-classes"

# path lists -> one .aar a line
split() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
mapfile -t MAIN_AARS < <(split "$ANDROID/aars-main.classpath")
mapfile -t ALL_AARS  < <(split "$ANDROID/aars-test.classpath")

unpack() { # $1 = .aar file -> prints unpacked dir
  local dir=$AARS/$(basename "$1" .aar)
  if [ ! -f "$dir/.stamp" ] || [ "$1" -nt "$dir/.stamp" ] || [ "$RES_EXCLUDES" -nt "$dir/.stamp" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir" && touch "$dir/.stamp"
  fi
  echo "$dir"
}
copy_classes() { # $1 = unpacked aar dir, $2 = target classes dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

RES_ARGS=(-S "$BASEDIR/src/main/res")   # first -S wins: app, then AARs in Maven order
EXTRA_PKGS=()
[ -n "$OWN_PKGS" ] && IFS=: read -r -a EXTRA_PKGS <<< "$OWN_PKGS"
for aar in "${MAIN_AARS[@]}"; do
  d=$(unpack "$aar")
  copy_classes "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # library code references <its package>.R
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && [[ " ${EXTRA_PKGS[*]:-} " != *" $p "* ]] && EXTRA_PKGS+=("$p")
  fi
done
if [ -f "$RES_EXCLUDES" ]; then           # e.g. design-28.0.0/res/layout/some_file.xml
  while read -r pat; do
    case $pat in ''|'#'*) continue ;; esac
    (cd "$AARS" && rm -rf -- $pat)         # unquoted on purpose: globs allowed
  done < "$RES_EXCLUDES"
fi
for aar in "${ALL_AARS[@]}"; do          # test-only AARs: classes only
  printf '%s\n' "${MAIN_AARS[@]}" | grep -qxF "$aar" && continue
  copy_classes "$(unpack "$aar")" "$OUT/test-classes"
done

rm -rf "$ANDROID/arch-jars" && mkdir -p "$ANDROID/arch-jars"
for f in "$ANDROID"/arch-src/*; do
  case $f in
    *.aar) unzip -qo "$f" classes.jar -d "$ANDROID/tmp" && mv "$ANDROID/tmp/classes.jar" "$ANDROID/arch-jars/$(basename "$f" .aar).jar" ;;
    *.jar) cp "$f" "$ANDROID/arch-jars/" ;;
  esac
done

ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")
EXTRA=$(IFS=:; echo "${EXTRA_PKGS[*]:-}")

set -x
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$ANDROID/resources.ap_"
