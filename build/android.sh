#!/bin/bash
# Build step run by the pom (antrun, initialize phase): unpacks the AAR dependencies that
# copy-dependencies put in target/aar, makes the R classes and the resource apk with Debian's
# aapt, and writes the config that points Robolectric at them.
set -e
FW="$1"
T=target
BASE=$(pwd)
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
# unzip exits 11 when a class jar has no META-INF to leave out
unjar() { [ -f "$1" ] || return 0; unzip -qo "$1" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
RES=()
PKGS=(com.lantavel.wizard.common huiteng.gif com.admob.module)
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar-x/$n
  unzip -qo "$a" -d "$d"
  dest=$T/classes
  case $n in androidx.test*) dest=$T/test-classes ;; esac
  unjar "$d/classes.jar" "$dest"
  for j in "$d"/libs/*.jar; do unjar "$j" "$dest"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A src/main/assets -I "$FW" -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.apk 2> $T/aapt.err; then
  cat $T/aapt.err >&2
  exit 1
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$BASE/$T/resources.apk
android_custom_package=com.lantavel.oneemoji.core
PROPS
