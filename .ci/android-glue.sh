# Unpacks the AARs that Maven copied to target/aar, then has aapt build R.java and the resource
# package from the app's resources and theirs, and points Robolectric at them.
set -eu
out=target
mkdir -p $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
res="-S src/main/res"; pkgs=""
for aar in $out/aar/*.aar; do
  d=${aar%.aar}; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $out/classes; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r -F $out/resources.ap_ \
  2> $out/aapt.log || { cat $out/aapt.log; exit 1; }
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$out/resources.ap_" com.ixdarix.domesticmobileapp \
  > $out/test-classes/com/android/tools/test_config.properties
