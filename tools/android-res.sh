#!/bin/sh
# Run by Maven in generate-sources, after dependency:build-classpath wrote the paths of
# every AAR of the build (test scope included) to target/aars.txt.
set -eu
T=target
FW=/usr/share/android-framework-res/framework-res.apk   # Debian: apt-get install aapt android-framework-res
APP=$(sed -n 's/.*[^:]package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

# 1. Unpack each AAR once; its code goes into target/classes, which is on the javac,
#    kotlinc and surefire classpaths.  Its res/ is made digestible for aapt v1 (Debian's
#    aapt knows framework resources up to API 29 and no aapt2-only syntax).
cmp -s $T/aars.txt $T/classes/.aars.txt || rm -rf $T/aar $T/classes $T/resources.ap_   # AAR set changed: start over
mkdir -p $T/aar $T/classes
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$(basename "$aar" .aar)-$(echo "$aar" | cksum | cut -d' ' -f1)
  [ -d "$d" ] && continue
  unzip -qo "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue   # unzip exit 1 = warning (e.g. an empty classes.jar)
    unzip -qo "$j" -x META-INF/MANIFEST.MF module-info.class 'META-INF/versions/*' -d $T/classes >/dev/null 2>&1 || [ $? -le 1 ]
  done
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v3[0-9]*                    # API 30+ qualified variants reference newer framework resources
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' {} +
  fi
done
cp $T/aars.txt $T/classes/.aars.txt

# 2. aapt (only when res, manifest or the AAR set changed): app res first (it wins), every
#    AAR's res as an overlay -> one binary resources.ap_ (what Robolectric's default binary
#    resource mode reads); R.java for the app (a source root, see pom) and for each AAR's
#    package (an AAR's classes.jar has no R classes; those are compiled here, once).
if [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aars.txt -newer $T/resources.ap_ 2>/dev/null | head -1)" ] \
   && [ -f $T/resources.ap_ ]; then exit 0; fi
# the app's own packages that use R besides the manifest's (given R.java packages stay out)
RES=""; PKGS=":com.garsatia.core:com.raltetia.roktsdk:com.raltetia.roktux:com.adyen.threeds2"
for d in $T/aar/*; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*[^:]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP" ] && PKGS="$PKGS:$p"
done
rm -rf $T/r $T/generated-sources/r && mkdir -p $T/r $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -I $FW \
  -J $T/r -F $T/resources.ap_ ${PKGS:+--extra-packages ${PKGS#:}}
APPDIR=$(echo "$APP" | tr . /)
mkdir -p $T/generated-sources/r/$APPDIR && mv $T/r/$APPDIR/R.java $T/generated-sources/r/$APPDIR/
find $T/r -name R.java | xargs -r javac -nowarn -d $T/classes
