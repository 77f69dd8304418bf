#!/usr/bin/env python3
"""The Android steps of the Maven build, run from the project root at generate-sources.

Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes onto the class path,
res/ for aapt), runs aapt for R and the resource apk, generates the layout binding classes and
writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, zipfile

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, "target")
GEN = os.path.join(TARGET, "generated-sources", "android")
APP_PACKAGE = "com.weltevex.hzmh"
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def unpack_classes(zf, out):
    for name in zf.namelist():
        if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
            with zipfile.ZipFile(zf.open(name)) as jar:
                jar.extractall(out)


def fix_library_res(res):
    """Rewrites the few library resources that aapt v1 rejects as shipped."""
    layout_ids = set()
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", fixed)
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            layout_ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', fixed))
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)
    if layout_ids:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "zz_layout_ids.xml"), "w") as f:
            f.write("<resources>\n" + "".join(f'<item type="id" name="{i}"/>\n' for i in sorted(layout_ids)) + "</resources>\n")


def unpack_aars():
    res_dirs, packages = [], []
    for kind, out in (("main", os.path.join(TARGET, "classes")), ("test", os.path.join(TARGET, "test-classes"))):
        for aar in sorted(glob.glob(os.path.join(TARGET, "aar", kind, "*.aar"))):
            with zipfile.ZipFile(aar) as zf:
                unpack_classes(zf, out)
                if kind == "test":
                    continue
                manifest = zf.read("AndroidManifest.xml").decode("utf-8")
                package = re.search(r'package="([^"]+)"', manifest).group(1)
                res_names = [n for n in zf.namelist() if n.startswith("res/") and not n.endswith("/")]
                if not res_names:
                    continue
                res = os.path.join(TARGET, "aar-res", os.path.basename(aar)[:-4])
                shutil.rmtree(res, ignore_errors=True)
                for name in res_names:
                    zf.extract(name, res)
                fix_library_res(os.path.join(res, "res"))
                res_dirs.append(os.path.join(res, "res"))
                if package not in packages:
                    packages.append(package)
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    os.makedirs(GEN, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
               "-J", GEN, "-F", os.path.join(TARGET, "resources.ap_"), "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["--extra-packages", ":".join(packages)]
    subprocess.run(command, check=True)


def camel(name, upper=False):
    parts = [p for p in name.split("_") if p]
    text = "".join(p[0].upper() + p[1:] for p in parts)
    return text if upper else text[0].lower() + text[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag == "View":
        return "android.view.View"
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def generate_bindings():
    import xml.etree.ElementTree as ET
    out = os.path.join(GEN, *APP_PACKAGE.split("."), "databinding")
    os.makedirs(out, exist_ok=True)
    for layout in sorted(glob.glob(os.path.join(ROOT, "src", "main", "res", "layout", "*.xml"))):
        name = os.path.basename(layout)[:-4]
        cls = camel(name, upper=True) + "Binding"
        views = []
        for element in ET.parse(layout).getroot().iter():
            match = re.match(r"@\+?id/(\w+)", element.get(ANDROID_NS + "id", ""))
            if match and match.group(1) not in [v[1] for v in views]:
                views.append((view_class(element.tag), match.group(1)))
        fields = "".join(f"    public final {t} {camel(i)};\n" for t, i in views)
        lookups = "".join(f"        {camel(i)} = root.findViewById({APP_PACKAGE}.R.id.{i});\n" for t, i in views)
        with open(os.path.join(out, cls + ".java"), "w", encoding="utf-8") as f:
            f.write(f"""package {APP_PACKAGE}.databinding;

/** Generated by tools/android_build.py from res/layout/{name}.xml. */
public final class {cls} extends androidx.databinding.ViewDataBinding {{
{fields}
    private {cls}(android.view.View root) {{
        super(root);
{lookups}    }}

    public static {cls} bind(android.view.View root) {{
        return new {cls}(root);
    }}

    public static {cls} inflate(android.view.LayoutInflater inflater) {{
        return bind(inflater.inflate({APP_PACKAGE}.R.layout.{name}, null, false));
    }}
}}
""")


def write_test_config():
    out = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={os.path.join(TARGET, 'resources.ap_')}\n"
                f"android_merged_manifest={MANIFEST}\n"
                f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    res_dirs, packages = unpack_aars()
    run_aapt(res_dirs, packages)
    generate_bindings()
    write_test_config()
