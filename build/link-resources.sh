#!/usr/bin/env bash
# Links the app's resources with those of the unpacked AARs, using Debian's aapt v1 against framework-res.apk
# (packages aapt and android-framework-res). Writes R.java for the app and for each library package
# (target/generated-sources/r), the linked res.apk, and Robolectric's test_config.properties on the test class path.
# First it puts each AAR's classes on the class path: Maven puts no AAR there.
set -euo pipefail
build=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$build/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$build/test-classes/com/android/tools"

for file in "$build"/aars/main/*.aar "$build"/aars/test/*.aar; do
  aar=${file%.aar}
  [ -f "$aar/.on-class-path" ] && continue
  case "$file" in */test/*) classes=$build/test-classes ;; *) classes=$build/classes ;; esac
  rm -rf "$aar" && mkdir -p "$aar" "$classes" && unzip -qo "$file" -d "$aar"
  unzip -qo "$aar/classes.jar" -d "$classes"
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
  # aapt v1 knows ids only in the <item type="id"> form.
  [ -d "$aar/res/values" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|' "$aar"/res/values/*.xml
  touch "$aar/.on-class-path"
done

# The R classes of these packages are checked in under src/main/java/androidx/ and keep their ids.
checked_in="androidx.lifecycle.ktx androidx.lifecycle.viewmodel.ktx androidx.lifecycle.viewmodel.savedstate androidx.savedstate.ktx"
res=(-S "$base/src/main/res")
packages=()
for aar in "$build"/aars/main/*/; do
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [[ " $checked_in " == *" $package "* ]] || packages+=("$package")
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
done

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$build/res.apk"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/res.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=ch.garrenia.zeiterfassung
PROPS
