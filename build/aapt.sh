#!/usr/bin/env bash
# Unzips each AAR that maven-dependency-plugin copied, puts its classes into target/classes, and has
# Debian's aapt make one R class for every package the code imports, from src/main/res and the AARs'
# resources. Robolectric then reads the resources from target/res-apk/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/generated-sources/r $T/res-apk $T/classes $T/test-classes/com/android/tools
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  [ -d "$T/aar/$n" ] && continue
  mkdir -p "$T/aar/$n"
  unzip -q -o "$f" -d "$T/aar/$n"
  # aapt 1 does not know <id name=.../> in values files.
  [ -d "$T/aar/$n/res" ] && find "$T/aar/$n/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  [ -f "$T/aar/$n/classes.jar" ] && unzip -q -o "$T/aar/$n/classes.jar" -d $T/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
  for j in "$T/aar/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'; done
done
S=""; A=""
[ -d src/main/assets ] && A="-A src/main/assets"
P="com.synevik.library:com.payu.ui:com.payu.base:com.payu.checkoutpro:com.payu.upisdk:com.payu.gpay:com.payu.socketverification:com.payu.assetprovider"
for d in $T/aar/*/; do
  [ -d "$d/res" ] && S="$S -S $d/res"
  pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pk" ] && P="$P:$pk"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $S \
  $A -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$P" -F $T/res-apk/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/res-apk/resources.ap_
android_custom_package=com.cyrabex.customer
P
