#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources (cwd = project
# base directory), after dependency:build-classpath wrote the lists of resolved AAR files. It:
#   1. unpacks every AAR (classes.jar, libs/*.jar, res/, assets/, AndroidManifest.xml, R.txt),
#   2. copies the AARs' classes into target/classes (compile/runtime AARs) or target/test-classes
#      (test-only AARs such as androidx.test:monitor): the way they reach kotlinc's, javac's and
#      Surefire's class paths, since Maven puts no AAR on a class path,
#   3. runs aapt (v1, Debian's) over the app's res + every AAR's res, linked against
#      framework-res.apk (API 29) plus a generated "framework shim" that declares the public
#      framework resources of API 30-35 (android:lStar, @android:color/system_*, ...) with their
#      real ids, taken from android-all's android.R: target/android/resources.ap_
#      (resources.arsc + binary manifest), R.java for the namespace and the application id
#      (same ids), and R.txt,
#   4. writes an R.java for each AAR package holding just the symbols of that AAR's R.txt, with
#      the app's final ids (what AGP does; a full copy per package costs ~2 MB of R.java each),
#   5. writes the text manifest and com/android/tools/test_config.properties for Robolectric.
#   6. links src/main/java less the left-out list into target/src-included.
# Inputs come from the environment (see the pom's exec-maven-plugin configuration).
set -euo pipefail

BUILD_DIR=${BUILD_DIR:-target}
CLASSES_DIR=${CLASSES_DIR:-$BUILD_DIR/classes}
TEST_CLASSES_DIR=${TEST_CLASSES_DIR:-$BUILD_DIR/test-classes}
: "${APP_NAMESPACE:?set APP_NAMESPACE}" "${APP_ID:?set APP_ID}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
SRC_MAIN=${SRC_MAIN:-src/main}
AAPT=${AAPT:-aapt}

OUT="$BUILD_DIR/android"
AAR_DIR="$OUT/aars"
R_DIR="$BUILD_DIR/generated-sources/r"
CFG_DIR="$BUILD_DIR/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$OUT" "$AAR_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$CFG_DIR"

command -v "$AAPT" >/dev/null ||
  { echo "android-build.sh: no aapt: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] ||
  { echo "android-build.sh: no $FRAMEWORK_RES: apt-get install -y android-framework-res" >&2; exit 1; }

# dependency:build-classpath writes one line, entries separated by ':' (empty file if none).
split_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t ALL_AARS < <(split_list "$OUT/aars-all.txt")
mapfile -t MAIN_AARS < <(split_list "$OUT/aars-main.txt")
declare -A IS_MAIN=()
for a in "${MAIN_AARS[@]}"; do IS_MAIN["$a"]=1; done

# unzip exits 11 when a name pattern matched nothing: not an error here.
unzip_some() { unzip -qq -o "$@" 2>/dev/null || [ $? -eq 11 ]; }

# Copy a jar's classes into a class directory. META-INF/services files are appended to (several
# jars may register the same service); MANIFEST.MF, signature files and module-info.class are
# skipped; META-INF/*.kotlin_module files are kept (kotlinc needs them for top-level functions).
extract_jar() {
  local jar=$1 dest=$2 tmp f
  unzip_some "$jar" -d "$dest" -x 'META-INF/*' 'module-info.class'
  tmp=$(mktemp -d)
  unzip_some "$jar" 'META-INF/*' -d "$tmp"
  if [ -d "$tmp/META-INF" ]; then
    while read -r f; do
      mkdir -p "$dest/$(dirname "$f")"
      if [[ $f == META-INF/services/* && -f $dest/$f ]]; then
        { echo; cat "$tmp/$f"; } >> "$dest/$f"
      else
        cp "$tmp/$f" "$dest/$f"
      fi
    done < <(cd "$tmp" && find META-INF -type f ! -name MANIFEST.MF ! -name '*.SF' ! -name '*.RSA' ! -name '*.DSA' ! -name '*.EC')
  fi
  rm -rf "$tmp"
}

# Resources in AARs (and often the app's) are written for aapt2; aapt v1 rejects some of it.
# Rewrite the copies under target/ (never src/):
#  - <id name="x"/>                          -> <item type="id" name="x"/>
#       (aapt v1: "Found tag id where item is expected")
#  - <attr format="f" name="android:alpha"/> -> <attr name="android:alpha"/> in declare-styleable
#       (aapt v1: 'Attribute "android:alpha" has already been defined')
#  - ...="@id/later" in layouts, menus, xml  -> "@+id/later"
#       (aapt v1 has no forward id references: "No resource found that matches the given name")
#  - <macro name="m">v</macro> + "@macro/m"  -> v substituted, macro removed (material >= 1.6)
#       (aapt v1: "Found tag macro where item is expected")
#  - <dimen name="d">30%</dimen>             -> <item type="dimen" format="fraction" name="d">30%</item>
#       (aapt v1: "Fraction types not allowed")
fix_aapt2_res() {
  local res=$1
  [ -d "$res" ] || return 0
  perl -MFile::Find -e '
    my ($res, %m, @all) = ($ARGV[0]);
    find(sub { push @all, $File::Find::name if /\.xml$/ }, $res);
    my $slurp = sub { open(my $fh, "<", $_[0]) or die; local $/; <$fh> };
    for my $f (grep { m{/values[^/]*/[^/]+$} } @all) {
      my $c = $slurp->($f);
      $m{$1} = $2 while $c =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs;
    }
    exit 0 unless %m;
    for (1 .. 10) { s{\@macro/(\w+)}{$m{$1} // "\@macro/$1"}ge for values %m }
    for my $f (@all) {
      my $c = $slurp->($f); my $o = $c;
      $c =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?}{}gs;
      $c =~ s{\@macro/(\w+)}{$m{$1} // "\@macro/$1"}ge;
      if ($c ne $o) { open(my $fh, ">", $f) or die; print $fh $c; close $fh }
    }' "$res"
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id(\s[^>]*?)/>}{<item type="id"$1/>}g;
    s{<id(\s[^>]*?)>(.*?)</id>}{<item type="id"$1>$2</item>}gs;
    s{<attr\s[^>]*>}{ my $t = $&; $t =~ s/\sformat="[^"]*"// if $t =~ /name="android:/; $t }ge;
    s{<dimen(\s[^>]*?)>(\s*-?[0-9.]+%p?\s*)</dimen>}{<item type="dimen" format="fraction"$1>$2</item>}g;
  '
  find "$res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{="\@id/}{="\@+id/}g'
}

RES_ARGS=()       # -S dirs, in Maven's resolution order (aapt: the first -S wins a clash)
LIB_R=()          # "package|R.txt" for AARs whose R.txt lists symbols
FULL_R_PKGS=()    # packages of AARs without an R.txt: they get a full copy of the app's R
i=0
for aar in "${ALL_AARS[@]}"; do
  i=$((i + 1))
  dir="$AAR_DIR/$(printf '%03d' "$i")-$(basename "$aar" .aar)"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip_some "$aar" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$dir"
    fix_aapt2_res "$dir/res"
    touch "$dir/.done"
  fi
  if [ -n "${IS_MAIN[$aar]:-}" ]; then dest="$CLASSES_DIR"; else dest="$TEST_CLASSES_DIR"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then extract_jar "$jar" "$dest"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=""
  [ -f "$dir/AndroidManifest.xml" ] &&
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | grep -o '<manifest[^>]*package="[^"]*"' | sed 's/.*package="//; s/"$//' || true)
  if [ -z "$pkg" ] || [ "$pkg" = "$APP_NAMESPACE" ] || [ "$pkg" = "$APP_ID" ]; then continue; fi
  if [ -f "$SRC_MAIN/java/${pkg//.//}/R.java" ]; then
    # A checked-in library R has ids from some other build: the real one is generated anyway,
    # under a path that a javac <exclude>${pkg//.//}/R.java</exclude> does not match (javac
    # does not care where a source file lies); without that exclude javac reports a duplicate.
    echo "android-build.sh: $SRC_MAIN/java/${pkg//.//}/R.java is checked in: it must be excluded from javac (<exclude>${pkg//.//}/R.java</exclude>); generating the real $pkg.R"
  fi
  if [ -f "$dir/R.txt" ]; then
    [ -s "$dir/R.txt" ] && LIB_R+=("$pkg|$dir/R.txt")
  else
    FULL_R_PKGS+=("$pkg")
  fi
done

# Source manifest -> "merged" manifest (as AGP writes it): package = application id, relative
# class names (".MainActivity") expanded with the namespace. aapt compiles it (so the package
# Robolectric parses from the apk and the resource table are named after the application id, as
# with AGP); R.java goes to the namespace (--custom-package); Robolectric reads it as text too.
# No merging with the AARs' manifests happens (aapt v1 has no manifest merger).
SRC_MANIFEST="$SRC_MAIN/AndroidManifest.xml"
MERGED_MANIFEST="$OUT/AndroidManifest.xml"   # aapt -M insists on this file name
ns_re=${APP_NAMESPACE//./\\.}
if tr '\n' ' ' < "$SRC_MANIFEST" | grep -q '<manifest[^>]*package='; then
  sed -E "s/package=\"$ns_re\"/package=\"$APP_ID\"/" "$SRC_MANIFEST"
else
  sed "0,/<manifest/s//<manifest package=\"$APP_ID\"/" "$SRC_MANIFEST"
fi | sed -E "s/(android:[A-Za-z]+=\")\./\1$APP_NAMESPACE./g" > "$MERGED_MANIFEST"

APP_RES=()
if [ -d "$SRC_MAIN/res" ]; then
  rm -rf "$OUT/app-res"; cp -r "$SRC_MAIN/res" "$OUT/app-res"; fix_aapt2_res "$OUT/app-res"
  APP_RES=(-S "$OUT/app-res")
fi
ASSETS=()
[ -d "$SRC_MAIN/assets" ] && ASSETS=(-A "$SRC_MAIN/assets")

# Framework shim: aapt v1 only knows API 29's framework resources, and AndroidX from core 1.7 /
# appcompat 1.4 on uses newer ones (ColorStateListItem: "unable to find attribute android:lStar";
# material 1.6+: @android:color/system_*). Declare every public android.R entry of the
# android-all jar (API 35) that framework-res.apk lacks, with its real id (<public>), in a
# package "android" built with -x (package id 0x01), and give it to aapt as a second -I. The app
# then references the real ids, which Robolectric's SDK 35 framework resolves.
build_framework_shim() {
  local jar=$1 shim=$2 tmp="$OUT/shim"
  rm -rf "$tmp"; mkdir -p "$tmp/classes" "$tmp/res/values"
  unzip_some "$jar" 'android/R$*.class' -d "$tmp/classes"
  local classes
  classes=$(cd "$tmp/classes" && ls android | sed -n 's/^\(R\$[a-z]*\)\.class$/android.\1/p' | grep -v 'styleable$')
  # shellcheck disable=SC2086
  javap -constants -cp "$tmp/classes" $classes |
    awk '/^public final class android\.R\$/ { t = $4; sub(/.*\$/, "", t) }
         /public static final int [A-Za-z0-9_]+ = -?[0-9]+;/ { v = $7; sub(/;/, "", v); printf "0x%08x %s %s\n", v, t, $5 }' > "$tmp/r35.txt"
  "$AAPT" dump resources "$FRAMEWORK_RES" |
    sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' | tr '.' '_' | sort -u > "$tmp/fw.txt"
  awk 'FNR == NR { have[$1 " " $2] = 1; next }
       !(($2 " " $3) in have) {
         t = $2; n = $3; id = $1
         if (t == "attr") d = "<attr name=\"" n "\"/>"
         else if (t == "color" || t == "drawable") d = "<" t " name=\"" n "\">#00000000</" t ">"
         else if (t == "dimen") d = "<dimen name=\"" n "\">0dp</dimen>"
         else if (t == "bool") d = "<bool name=\"" n "\">false</bool>"
         else if (t == "integer") d = "<integer name=\"" n "\">0</integer>"
         else if (t == "string") d = "<string name=\"" n "\">" n "</string>"
         else if (t == "id") d = "<item type=\"id\" name=\"" n "\"/>"
         else if (t == "array") d = "<array name=\"" n "\"/>"
         else next
         print "  " d "<public type=\"" t "\" name=\"" n "\" id=\"" id "\"/>"; count++
       }
       END { if (!count) print "  <item type=\"id\" name=\"robolectric_maven_shim_empty\"/>" }' \
    "$tmp/fw.txt" "$tmp/r35.txt" > "$tmp/entries.xml"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$tmp/entries.xml"; echo '</resources>'; } \
    > "$tmp/res/values/shim.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$tmp/AndroidManifest.xml"
  "$AAPT" package -f -x -M "$tmp/AndroidManifest.xml" -S "$tmp/res" -F "$shim"
  echo "android-build.sh: framework shim: $(grep -c '<public' "$tmp/entries.xml") API 30+ resources"
}
INCLUDES=(-I "$FRAMEWORK_RES")
if [ -n "${ANDROID_ALL_JAR:-}" ] && [ -f "$ANDROID_ALL_JAR" ]; then
  SHIM="$OUT/framework-shim.apk"
  if [ ! -f "$SHIM" ] || [ "$ANDROID_ALL_JAR" -nt "$SHIM" ]; then build_framework_shim "$ANDROID_ALL_JAR" "$SHIM"; fi
  INCLUDES+=(-I "$SHIM")
fi

rm -rf "$R_DIR"; mkdir -p "$R_DIR"
APK="$OUT/resources.ap_"
read -r -a EXTRA_R <<< "${EXTRA_R_PACKAGES:-}"
FULL_R_PKGS+=("${EXTRA_R[@]}")
EXTRA_PACKAGES=$(IFS=:; echo "$APP_ID${FULL_R_PKGS[*]:+:${FULL_R_PKGS[*]}}")
set -x
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$MERGED_MANIFEST" "${INCLUDES[@]}" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$R_DIR" --custom-package "$APP_NAMESPACE" --extra-packages "$EXTRA_PACKAGES" \
  --output-text-symbols "$OUT" \
  -F "$APK"
{ set +x; } 2>/dev/null

# One R class per AAR package: the fields its R.txt names, with the app's final values.
gen_lib_r() {
  local pkg=$1 rtxt=$2 out="$R_DIR/${1//.//}/R.java"
  [ -f "$SRC_MAIN/java/${pkg//.//}/R.java" ] && out="$R_DIR/replaces-checked-in/$pkg/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; typ[k] = $1; next }
    {
      k = $2 " " $3
      if (!(k in val)) { missing++; next }
      if (k in seen) next
      seen[k] = 1
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " typ[k] " " $3 " = " val[k] ";\n"
    }
    END {
      printf "/* Generated by tools/android-build.sh from the AAR R.txt and the app R.txt. */\n"
      printf "package %s;\n\npublic final class R {\n  private R() {}\n", pkg
      for (j = 1; j <= n; j++)
        printf "\n  public static final class %s {\n    private %s() {}\n%s  }\n", order[j], order[j], body[order[j]]
      printf "}\n"
      if (missing) printf "android-build.sh: %s: skipped %d R.txt symbols absent from the app (resources of other versions of its dependencies)\n", pkg, missing > "/dev/stderr"
    }' "$OUT/R.txt" "$rtxt" > "$out"
}
declare -A DONE_PKG=()
for entry in "${LIB_R[@]}"; do
  pkg=${entry%%|*}
  if [ -n "${DONE_PKG[$pkg]:-}" ]; then continue; fi
  DONE_PKG[$pkg]=1
  gen_lib_r "$pkg" "${entry#*|}"
done

abs() { (cd "$(dirname "$1")" && printf '%s/%s' "$(pwd -P)" "$(basename "$1")"); }
cat > "$CFG_DIR/test_config.properties" <<EOF
# Read by Robolectric 4.18.1 (RobolectricTestRunner -> DefaultManifestFactory): binary resources.
android_merged_manifest=$(abs "$MERGED_MANIFEST")
android_resource_apk=$(abs "$APK")
android_custom_package=$APP_NAMESPACE
EOF
# The sources kotlinc and javac compile: src/main/java as links, less the left-out list
# (LEFT_OUT: one path relative to src/main/java a line, "# reason" after it).
SRC_INCLUDED="$BUILD_DIR/src-included"
rm -rf "$SRC_INCLUDED"; mkdir -p "$SRC_INCLUDED"
cp -rs "$(abs "$SRC_MAIN/java")/." "$SRC_INCLUDED/"
left=0
while read -r path _; do
  [ -n "$path" ] || continue
  [ -e "$SRC_INCLUDED/$path" ] || { echo "android-build.sh: left-out $path does not exist" >&2; exit 1; }
  rm -rf "${SRC_INCLUDED:?}/$path"; left=$((left + 1))
done <<< "$(sed 's/#.*//' <<< "${LEFT_OUT:-}")"
echo "android-build.sh: $left source paths left out of the build"

echo "android-build.sh: ${#ALL_AARS[@]} AARs (${#MAIN_AARS[@]} main), R classes: $APP_NAMESPACE, $APP_ID, ${#DONE_PKG[@]} from R.txt, ${#FULL_R_PKGS[@]} full copies"
