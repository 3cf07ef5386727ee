#!/bin/bash
# Called by Maven (exec-maven-plugin, phase initialize) after dependency:copy-dependencies put every AAR in target/aars.
# 1. unpack each AAR; its classes.jar (+ libs/*.jar) -> target/classes (on every class path: compile, kapt, test, exec)
# 2. one aapt (v1) run over app res + all AAR res -> target/generated-sources/r (R for app + every library package) and target/resources.ap_
# 3. Robolectric build-system config -> target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf $T/aar-x $T/generated-sources/r $T/assets
mkdir -p $T/aar-x $T/assets $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

res_args=(); pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aar-x/$name
  case "$name" in com.onesignal*)
    # compile path only: BadgeProvider's exception type, nothing else of this SDK
    unzip -qq -o "$aar" classes.jar -d "$d"; unzip -qq -o "$d/classes.jar" 'com/onesignal/shortcutbadger/ShortcutBadgeException.class' -d $T/classes; continue;;
  esac
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  out=$T/classes   # test-only AARs (androidx.test:monitor) too; kotlinc must not use this dir as its output, see pom
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # keep META-INF/*.kotlin_module: kotlinc needs it to see top-level Kotlin functions of the library
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1: rejects a format on android: attrs re-declared in a declare-styleable ("already defined"),
    # and knows no <id name=".."/> tag (wants <item type="id" ..>)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs+=("$pkg")
  elif [ -s "$d/R.txt" ]; then
    # no res of its own but code references R of its package (R.txt not empty)
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# aapt v1 wants an id declared before a layout uses it as @id/x (aapt2 does not): declare every id once
mkdir -p $T/aar-x/_ids/values
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res $T/aar-x/*/res 2>/dev/null | sed -E 's/@\+?id\///' | sort -u | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > $T/aar-x/_ids/values/ids.xml
res_args+=(-S $T/aar-x/_ids)
# assets: AARs' then the app's (Robolectric 4.18.1 reads assets only from the resources apk)
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.theranchypeachnew$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A $T/assets -I $FW -J $T/generated-sources/r --extra-packages "$extra" \
  -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.theranchypeachnew
P
echo "aapt: $(ls $T/aars | wc -l) AARs, R for ${#pkgs[@]} packages"
