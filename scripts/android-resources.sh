#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes into target/classes, patches their resources for aapt v1 and makes R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aars
mkdir -p $T/classes $T/generated-sources/r
for aar in $A/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
done
# aapt v1 can't read these forms of newer resource files
sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' $A/*/res/values/values.xml
sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' $A/*/res/values/values.xml
sed -i 's#"@id/#"@+id/#g' $A/material/res/layout/*.xml
# -S order: the app first, then each library before the libraries it depends on
S=(-S src/main/res)
for lib in material glide work-runtime-ktx work-runtime viewpager2 transition startup-runtime swiperefreshlayout recyclerview \
    core-ktx coordinatorlayout constraintlayout cardview appcompat appcompat-resources fragment savedstate \
    lifecycle-viewmodel core lifecycle-runtime annotation-experimental; do
  if [ -n "$(ls -A $A/$lib/res 2>/dev/null)" ]; then S+=(-S $A/$lib/res); fi
done
P=$(for d in $A/*/; do [ ! -s "$d/R.txt" ] || sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml"; done | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ "${S[@]}" --extra-packages "$P"
