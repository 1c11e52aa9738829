#!/usr/bin/env python3
"""Build step (maven-antrun, generate-sources): unpacks the AARs that maven-dependency-plugin
copied, puts their classes on the class path, compiles every res/ with Debian's aapt 1 into
R.java files and target/resources.ap_, and writes Robolectric's test_config.properties.

Usage: android-resources.py <basedir>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
work = os.path.join(target, "aar")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes(aar, into):
    """Copies classes.jar and libs/*.jar of one AAR into a classes folder."""
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or re.match(r"libs/[^/]+\.jar$", name):
                jar = os.path.join(work, "jar.tmp")
                with open(jar, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if entry.endswith("/") or entry.startswith("META-INF/MANIFEST") or entry.endswith("module-info.class"):
                            continue
                        j.extract(entry, into)
                os.remove(jar)


def unpack_res(aar):
    """Unzips res/ and the manifest of one AAR; returns (res folder, manifest package) or None."""
    name = os.path.splitext(os.path.basename(aar))[0]
    dest = os.path.join(work, name)
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        members = [m for m in z.namelist() if m.startswith("res/") or m == "AndroidManifest.xml"]
        z.extractall(dest, members)
    res = os.path.join(dest, "res")
    if not os.path.isdir(res) or not any(f for _, _, fs in os.walk(res) for f in fs):
        return None
    package = re.search(r'package="([^"]+)"', open(os.path.join(dest, "AndroidManifest.xml")).read()).group(1)
    # aapt 1 reads neither <id name="x"/> nor a format on an android: attribute in a styleable
    for values in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(values, encoding="utf-8").read()
        new = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<attr format="[^"]*" name="(android:[A-Za-z]+)"', r'<attr name="\1"', new)
        new = re.sub(r'<attr name="(android:[A-Za-z]+)" format="[^"]*"', r'<attr name="\1"', new)
        if new != text:
            open(values, "w", encoding="utf-8").write(new)
    return res, package


def main():
    os.makedirs(work, exist_ok=True)
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    stamp = os.path.join(work, "unpacked")
    aars = sorted(glob.glob(os.path.join(target, "aars", "*.aar")))
    test_aars = sorted(glob.glob(os.path.join(target, "test-aars", "*.aar")))
    listing = "\n".join(aars + test_aars)
    if not os.path.exists(stamp) or open(stamp).read() != listing:
        for aar in aars:
            unpack_classes(aar, classes)
        for aar in test_aars:
            unpack_classes(aar, test_classes)
        open(stamp, "w").write(listing)

    libraries = [r for r in (unpack_res(aar) for aar in aars) if r]
    # an id that a layout names with @id/ before any @+id/ needs a declaration of its own
    app_res = os.path.join(base, "src", "main", "res")
    roots = [app_res] + [res for res, _ in libraries]
    ids = set()
    for root in roots:
        for folder, _, files in os.walk(root):
            for f in files:
                if f.endswith(".xml"):
                    ids.update(re.findall(r"@\+?id/([A-Za-z0-9_]+)", open(os.path.join(folder, f), encoding="utf-8").read()))
    generated = os.path.join(work, "generated-res")
    os.makedirs(os.path.join(generated, "values"), exist_ok=True)
    with open(os.path.join(generated, "values", "ids_gen.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines(f'<item type="id" name="{i}"/>\n' for i in sorted(ids))
        f.write("</resources>\n")

    r_out = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    packages = sorted({p for _, p in libraries}) + ["com.ce.sdk", "com.lanrevan.tireprogressbar"]
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-J", r_out,
               "--extra-packages", ":".join(packages), "-F", os.path.join(target, "resources.ap_")]
    for root in ([app_res] if os.path.isdir(app_res) else []) + [generated] + [res for res, _ in libraries]:
        command += ["-S", root]
    subprocess.run(command, check=True)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\n")
        f.write(f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n")
        f.write(f"android_merged_assets={os.path.join(base, 'src', 'main', 'assets')}\n")
        f.write("android_custom_package=com.ce.android.base.app\n")


main()
