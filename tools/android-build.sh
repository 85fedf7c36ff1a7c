#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AARs that Maven downloaded on
# the class paths, then compiles the app's and the libraries' resources with Debian's aapt.
#   tools/android-build.sh <target dir>
# Writes target/classes and target/test-classes (AAR classes), target/generated-sources/r (the
# libraries' R classes; the app's own R.java is the given one), target/resources.ap_ and
# Robolectric's test_config.properties.
set -euo pipefail
root=$(pwd)
t=$1
cd "$t"

# AAR classes: main AARs onto the main class path, test-only AARs onto the test class path.
for kind in main test; do
  out=classes; if [ $kind = test ]; then out=test-classes; fi
  mkdir -p $out
  for a in aar/$kind/*.aar; do
    if [ ! -e "$a" ]; then continue; fi
    d=aar/x/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d $out -x 'META-INF/MANIFEST.MF' || [ $? = 11 ]; fi
    done
  done
done

# Library resources, rewritten for aapt v1: the aapt2 shorthand <id name=".."/> and the API 31
# attribute android:lStar are not understood by it.
rm -rf aar/res; mkdir -p aar/res
packages=()
res=()
for d in aar/x/*/; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "aar/res/$name"
    find "aar/res/$name" -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' -e '/android:lStar/d' {} +
    res+=(-S "aar/res/$name")
  fi
done

# The given R.java keeps its ids: aapt is told to pin every one of them.
bash "$root/tools/public-xml.sh" "$root/src/main/java/com/galrevan/app/R.java" public-res/values/public.xml

rm -rf generated-sources/r; mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S public-res -S "$root/src/main/res" "${res[@]}" \
  -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  --min-sdk-version 26 --target-sdk-version 35 \
  -F resources.ap_
rm generated-sources/r/com/galrevan/app/R.java

mkdir -p test-classes/com/android/tools
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.galrevan.app
PROPS
