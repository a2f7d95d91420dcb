#!/bin/sh
# Run by mvn (generate-sources) after dependency:copy-dependencies put the AARs in target/aar/<scope>/.
# Unpacks each AAR, puts classes.jar on the class path (compile AARs -> target/classes,
# test AARs -> target/test-classes), and runs aapt over app + library res, generating R for every package.
set -e
T=target; RES="-S src/main/res"; PKGS=""
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
for a in $T/aar/*/*.aar; do
  d=$T/aar-x/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  case $a in */test/*) out=$T/test-classes;; *) out=$T/classes;; esac
  unzip -qo $d/classes.jar -d $out
  case $a in */test/*) continue;; esac
  [ -d $d/res ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${PKGS#:}"
