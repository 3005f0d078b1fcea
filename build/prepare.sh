#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. unzips each AAR's classes (and libs/*.jar) into target/classes, so javac, kotlinc and surefire see them;
#  2. compiles the resources with Debian's aapt into target/resources.ap_ (the apk Robolectric reads);
#  3. writes the R classes of the libraries that read their own R at run time;
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/aar"
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'; done
  true
done
mkdir -p "$T/test-classes"
for aar in "$T"/aars-test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  dir="$T/aar/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  unzip -q -o "$dir/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done

# 2. Resources. Library resources: only the default values of the libraries that read their own R at run time.
LIBS="recyclerview constraintlayout core customview-poolingcontainer viewpager2 percent"
PKGS="androidx.recyclerview:androidx.constraintlayout.widget:androidx.core:androidx.customview.poolingcontainer:androidx.viewpager2:android.support.percent"
rm -rf "$T/libres" "$T/res-gen" "$T/r-all" "$T/generated-sources/r"
libres=()
for lib in $LIBS; do
  src=$(ls -d "$T"/aar/$lib-[0-9]*/res/values)
  dst="$T/libres/$lib/values"
  mkdir -p "$dst"
  # aapt v1 rejects format= on android: attributes inside a styleable.
  sed -E -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#' "$src"/values.xml > "$dst/values.xml"
  libres+=(-S "$T/libres/$lib")
done
python3 build/public_xml.py src/main/java/com/belsara/joinpos/R.java "$T/res-gen" src/main/res "${libres[@]/-S/}"
mkdir -p "$T/r-all"
aapt package -f -x -M build/framework-attrs/AndroidManifest.xml -S build/framework-attrs/res -F "$T/framework-attrs.apk"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S "$T/res-gen" -S src/main/res "${libres[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$T/framework-attrs.apk" \
  --extra-packages "$PKGS" -J "$T/r-all" --output-text-symbols "$T/r-all" -F "$T/resources.ap_" \
  2> >(grep -v '^ResourceType W' >&2)

# 3. Library R classes (the app's R is the committed R.java; aapt's copy of it is not compiled).
mkdir -p "$T/generated-sources/r"
for p in ${PKGS//:/ }; do
  d=${p//.//}
  mkdir -p "$T/generated-sources/r/$d"
  cp "$T/r-all/$d/R.java" "$T/generated-sources/r/$d/R.java"
done
# The build fails when a resource's id differs from the committed R.java.
python3 - "$T/r-all/R.txt" src/main/java/com/belsara/joinpos/R.java "$T/res-gen/values/public.xml" <<'PY'
import re, sys
pinned = {(t, n.replace('.', '_')) for t, n in re.findall(r'type="(\w+)" name="([\w.]+)"', open(sys.argv[3]).read())}
given = {}
cls = None
for line in open(sys.argv[2]):
    m = re.search(r'class (\w+) \{', line); cls = m.group(1) if m else cls
    m = re.search(r'public static int (\w+) = (\d+);', line)
    if m and cls != 'styleable':
        given[(cls, m.group(1))] = int(m.group(2))
bad = []
for line in open(sys.argv[1]):
    kind, cls, name, value = line.split(' ', 3)
    if kind == 'int' and (cls, name) in given and (cls, name) in pinned and given[(cls, name)] != int(value, 16):
        bad.append('%s.%s' % (cls, name))
if bad:
    sys.exit('resource ids differ from R.java: ' + ', '.join(bad))
PY

# 4. Robolectric reads the resource apk and the manifest through test_config.properties.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.belsara.joinpos
PROPS
