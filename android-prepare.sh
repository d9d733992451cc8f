#!/usr/bin/env bash
# Run by the pom (phase generate-sources) as: android-prepare.sh <android-all jar>
#  1. target/android/android.jar = android-all minus META-INF/*.kotlin_module: kotlinc 1.7 cannot read that
#     Kotlin 1.9 module metadata (and then fails to resolve support-library supertypes).
#  2. Every AAR that Maven copied to target/aar/<artifactId>.aar is unpacked to target/aar/<artifactId>/;
#     its classes.jar and libs/*.jar go into target/classes (except the androidx lifecycle twins, which the
#     pom relocates to android.arch.* with jarjar); its res/, assets/ and package name are collected.
#  3. Debian's aapt compiles src/main/res (+ stubs/res) + every AAR's res/ into
#       target/generated-sources/r/**/R.java  (app package, APP_EXTRA_PACKAGES, every AAR package; same ids)
#       target/android/resources.ap_          (the resource apk Robolectric loads, see test_config.properties)
# Needs: apt-get install -y aapt android-framework-res   (zip and unzip are on the image)
set -euo pipefail
cd "$(dirname "$0")"
APP_EXTRA_PACKAGES="com.calvonex.smart.m.gskjg:com.calvonex.basic"
# stand-ins in stubs/ whose own resources (stubs/res) they reach through their own R
APP_EXTRA_PACKAGES="$APP_EXTRA_PACKAGES:com.chad.library:com.othershe.nicedialog"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p target/classes target/android
if [ ! -f target/android/android.jar ]; then
  cp "$1" target/android/android.tmp.jar
  zip -q -d target/android/android.tmp.jar 'META-INF/*.kotlin_module'
  mv target/android/android.tmp.jar target/android/android.jar
fi

packages=$APP_EXTRA_PACKAGES
res=(-S src/main/res)      # aapt: the leftmost -S wins, so the app's own res come first
[ -d stubs/res ] && res+=(-S stubs/res)
assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  case ${dir##*/} in lifecycle-*|core-runtime) continue ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d target/classes; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then assets+=(-A "$dir/assets"); fi
done
rm -f target/classes/META-INF/*.kotlin_module target/classes/META-INF/MANIFEST.MF
packages=$(tr ':' '\n' <<<"$packages" | sort -u | paste -sd: -)

rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" ${assets[@]+"${assets[@]}"} \
  -J target/generated-sources/r --extra-packages "$packages" \
  -F target/android/resources.ap_
