#!/bin/bash
# Generates R (target/generated-sources/r) and target/resources.ap_ with Debian's aapt;
# unpacks the support AARs (classes into target/classes, res/ for aapt).
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=() P=()
for a in $T/aars/*.aar; do
  d=${a%.aar}
  [ -d $d ] || { unzip -qo $a classes.jar 'res/*' AndroidManifest.xml -d $d >/dev/null 2>&1 || true; }
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  if [ -d $d/res ]; then
    S+=(-S $d/res)
    P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages $(IFS=:; echo "${P[*]}")
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=syletra.sknewmedia\n' \
  $PWD/src/main/AndroidManifest.xml $T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
