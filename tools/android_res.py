#!/usr/bin/env python3
"""Build step (called by pom.xml): unpacks the AARs that Maven copied, puts their classes on the class path,
rewrites their res/ into what Debian's aapt 1 accepts, and links the app's resources with aapt into the
resources apk and the library R classes that Robolectric's binary resources mode needs.
Usage: android_res.py BASEDIR"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
target = os.path.join(base, "target")
aars, unpacked = os.path.join(target, "aars"), os.path.join(target, "aar")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
fresh_gen = os.path.join(target, "generated-r")
shutil.rmtree(fresh_gen, ignore_errors=True)
shutil.rmtree(os.path.join(unpacked, "ids-res"), ignore_errors=True)
os.makedirs(classes, exist_ok=True)
os.makedirs(fresh_gen)


def unzip_classes(jar):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.startswith("META-INF/") and not n.endswith(".kotlin_module") and not n.startswith("META-INF/services/"):
                continue
            if not n.endswith("/"):
                z.extract(n, classes)


res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(aars, "*.aar"))):
    out = os.path.join(unpacked, os.path.basename(aar)[:-4])
    if not os.path.isdir(out) or not os.path.isdir(os.path.join(classes, "androidx")):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                unzip_classes(jar)
    rtxt = os.path.join(out, "R.txt")
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
        res_dirs.append(os.path.join(out, "res"))

# aapt 1 rewrites: <macro>, <id name=>, format= on android: attrs in styleables, percent dimens.
macros = {}
for r in res_dirs:
    for f in glob.glob(os.path.join(r, "values*", "*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[name] = value.strip()
ids = set()
app_res = os.path.join(base, "src", "main", "res")
for r in res_dirs + [app_res]:
    for f in glob.glob(os.path.join(r, "**", "*.xml"), recursive=True):
        text = open(f, encoding="utf-8").read()
        ids.update(re.findall(r'"@\+id/([A-Za-z0-9_.]+)"', text))
        if r == app_res:
            continue
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        for _ in range(3):
            new = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros[m.group(1)], new)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<attr (?:format="[^"]*"\s+)?(name="android:[^"]+")(?:\s+format="[^"]*")?', r"<attr \1", new)
        new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)
ids_dir = os.path.join(unpacked, "ids-res", "values")
os.makedirs(ids_dir)
with open(os.path.join(ids_dir, "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")

# Framework resources to link against: resources.arsc and the manifest of android-all 14 (see BUILD-NOTES).
framework = os.path.join(target, "framework-res.zip")
with zipfile.ZipFile(glob.glob(os.path.join(target, "android-all", "android-all-14-*.jar"))[0]) as src, \
        zipfile.ZipFile(framework, "w") as dst:
    for n in ("resources.arsc", "AndroidManifest.xml"):
        dst.writestr(n, src.read(n))

cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
       "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", framework,
       "-S", app_res] + sum((["-S", r] for r in res_dirs + [os.path.dirname(ids_dir)]), []) + \
      ["-A", os.path.join(base, "src", "main", "assets"), "-J", fresh_gen,
       "--extra-packages", ":".join(sorted(set(packages))), "-F", os.path.join(target, "resources.ap_")]
subprocess.run(cmd, check=True)
# The committed R classes of the app and of recyclerview keep their ids; aapt's copies are not compiled.
for pkg in ("ru/jallato/master", "androidx/recyclerview"):
    os.remove(os.path.join(fresh_gen, pkg, "R.java"))
# The library R classes (about 1.5 M lines) are compiled here, and again only when aapt changed them.
sources = [os.path.join(r, n) for r, _, files in os.walk(fresh_gen) for n in files]
stale = not os.path.exists(os.path.join(classes, "com", "google", "android", "material", "R.class"))
for new in sources:
    old = os.path.join(gen, os.path.relpath(new, fresh_gen))
    if stale or not os.path.exists(old) or open(old, "rb").read() != open(new, "rb").read():
        stale = True
if stale:
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-d", classes] + sources, check=True)
    shutil.rmtree(gen, ignore_errors=True)
    shutil.copytree(fresh_gen, gen)

cfg = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
            "android_custom_package=ru.jallato.master\n" % (os.path.join(target, "resources.ap_"),
            os.path.join(base, "src", "main", "AndroidManifest.xml"), os.path.join(base, "src", "main", "assets")))
