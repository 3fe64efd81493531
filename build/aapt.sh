#!/usr/bin/env bash
# Unpacks each AAR (its classes.jar into the class folder, its res/ for aapt), then makes R.java for
# the app, its modules' packages and each AAR's package, and the resource package (.ap_) that
# Robolectric reads, with Debian's aapt. Arguments: AAR folder, R output folder, .ap_ file, class folder, test class folder
# (which gets the classes of the test-only AARs under AAR folder/test).
set -euo pipefail
aars=$1 gen=$2 apk=$3 classes=$4 testclasses=$5
base=$(cd "$(dirname "$0")/.." && pwd)
packages=at.smarthome.base:at.smarthome.shineiji:at.smarthome.zigbee:at.smarthome.infraredcontrol:at.smarthome.camera
packages=$packages:at.smarthome.infrared:at.smarthome.xiongzhoucamera:at.smarthome.airbox:at.smarthome.yuncatseye
packages=$packages:com.braririo.service.sdk
res=()
mkdir -p "$classes"
for file in "$aars"/*.aar; do
  dir=${file%.aar}
  if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
    rm -rf "$dir" && unzip -qo "$file" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
  fi
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
mkdir -p "$testclasses"
for file in "$aars"/test/*.aar; do
  unzip -p "$file" classes.jar > "$aars/test/classes.jar" && unzip -qo "$aars/test/classes.jar" -d "$testclasses"
done
mkdir -p "$gen" "$base/src/main/assets"
rm -rf "${gen:?}"/*
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$apk" --extra-packages "$packages"
