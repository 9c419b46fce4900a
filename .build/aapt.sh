#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/, puts their classes on the class paths and
# makes R (and the resources file Robolectric reads) with Debian's aapt.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes $T/aar-x $T/generated-sources/r
unpack() { # $1 aar, $2 classes dir
  local d=$T/aar-x/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$1" -d "$d"
    [ -d "$d/res" ] && { grep -rl "<id name=" "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  fi
  return 0
}
res=(); pkgs=()
for a in $T/aar/*.aar; do
  unpack "$a" $T/classes
  d=$T/aar-x/$(basename "$a" .aar)
  case "$(basename "$a")" in com.android.support.support-compat*|*actionbarsherlock*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# apklibs (source libraries): their sources join the build, their res the app's R
for a in $T/aar/*.apklib; do
  d=$T/aar-x/$(basename "$a" .apklib)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" $T/generated-sources/apklib; unzip -qo "$a" -d "$d"
    # FloatMath is gone from the SDK; the app uses no web view of this library.
    cp -r "$d"/src/. $T/generated-sources/apklib/; rm -f $T/generated-sources/apklib/com/handmark/pulltorefresh/library/*WebView*.java $T/generated-sources/apklib/com/handmark/pulltorefresh/library/extras/*WebView*.java
  fi
  res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in $T/aar-test/*.aar; do [ -f "$T/aar/$(basename "$a")" ] || unpack "$a" $T/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]}:com.lahm.library:androidx.media:com.valratix.quickform.lib")
R=${RDIR:-$T/generated-sources/r}; APK=${APK:-$T/resources.ap_}
stamp=$T/aapt.stamp
if [ -z "${RDIR:-}" ] && [ -f $stamp ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aar -newer $stamp 2>/dev/null | head -1)" ]; then exit 0; fi
rm -rf "$R"; mkdir -p "$R"
if ! out=$(aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" -J "$R" \
    -F "$APK" --extra-packages "$extra" 2>&1); then
  echo "$out" >&2; exit 1
fi
[ -n "${RDIR:-}" ] || touch $stamp
