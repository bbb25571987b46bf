#!/usr/bin/env bash
# Unpacks every AAR that Maven copied (it puts none on a class path), puts each AAR's classes into
# target/classes, links the app's resources with theirs, makes R for the app, the SDK and each
# library package, and writes the test config Robolectric reads. Argument: the build directory.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"
res_args=(-S "$root/src/main/res")
while IFS= read -r aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done < <(find "$aars" -name '*.aar')
packages=com.lp.lpsdk
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]  # 11: nothing to leave out
  done
  case "$dir" in "$aars"/androidx/*) continue;; esac
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res_args+=(-S "$dir/res")
  packages="$packages:$package"
done < <(find "$aars" -name AndroidManifest.xml | sort)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.example.administrator.lunsdkdemo
PROPS
