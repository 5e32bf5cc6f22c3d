#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class paths and makes R and the resource package with aapt.
set -e
T=target; GEN=$T/generated-sources/r
mkdir -p $T/classes $T/test-classes $GEN
RES=''; PKGS=''
for kind in main test; do
  for a in $T/aars/$kind/*.aar; do
    d=$T/aar/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../../../$a")
    out=$T/classes; [ $kind = test ] && out=$T/test-classes
    [ -f "$d/classes.jar" ] && (cd $out && jar xf "../../$d/classes.jar")
    if [ $kind = main ] && [ -d "$d/res" ]; then
      RES="$RES -S $d/res"
      PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  --extra-packages "${PKGS#:}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $GEN -F $T/merabanda.ap_
