#!/usr/bin/env python3
"""Build step before compiling (run by Maven in generate-sources; also by hand: tools/prepare.py target ~/.m2/repository).

1. Stages src/main/java, less the files listed in tools/left-out.txt, and stubs/hms/java into <build>/src.
2. Unpacks each AAR that Maven copied to <build>/aars: its classes onto the class path (<build>/classes),
   its res/ rewritten into what Debian's aapt (v1) accepts.
3. Runs aapt over src/main/res and the libraries' res: R.java for the app, small R classes for each library
   package (their inner classes extend the app's), and the resource table <build>/resources.ap_.
4. Writes Robolectric's test_config.properties so that tests and runs load those resources.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
M2 = sys.argv[2] if len(sys.argv) > 2 else os.path.expanduser('~/.m2/repository')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_ALL = f'{M2}/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar'
APP_PACKAGE = 'com.prirotor.app'
# Packages of the first commit's code that import an R of their own.
EXTRA_R_PACKAGES = ['app']


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('failed: ' + ' '.join(cmd[:3]))
    return r.stdout


def stage_sources():
    out = os.path.join(BUILD, 'src')
    shutil.rmtree(out, ignore_errors=True)
    left = set()
    with open(os.path.join(ROOT, 'tools', 'left-out.txt')) as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line:
                left.add(line.rstrip('/'))
    # EXTRA_IN names a list of left-out files to take in anyway (work in progress, in a build dir of its own).
    if os.environ.get('EXTRA_IN'):
        with open(os.environ['EXTRA_IN']) as f:
            left -= {line.strip().rstrip('/') for line in f if line.strip()}
    src = os.path.join(ROOT, 'src', 'main', 'java')
    for d, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(d, name), src)
            parts = rel.split(os.sep)
            if any('/'.join(parts[:i]) in left for i in range(1, len(parts) + 1)):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(d, name), os.path.join(out, rel))
    # Stand-ins for SDKs that no registry serves (Huawei HMS): main code, compiled with the app.
    hms = os.path.join(ROOT, 'stubs', 'hms', 'java')
    if os.path.isdir(hms):
        shutil.copytree(hms, out, dirs_exist_ok=True)


MACRO = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)


def rewrite_values(text, name):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = MACRO.sub('', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    if 'v30' in name or 'v31' in name:
        text = re.sub(r'<item name="android:windowLayoutInDisplayCutoutMode">always</item>', '', text)
    return text


def unpack_aars():
    stamp = os.path.join(BUILD, 'aar-res', '.done')
    aars = sorted(glob.glob(os.path.join(BUILD, 'aars', '*.aar')))
    key = '\n'.join(os.path.basename(a) for a in aars)
    packages = {}
    if os.path.exists(stamp) and open(stamp).read() == key:
        for line in open(os.path.join(BUILD, 'aar-res', '.packages')):
            n, p = line.split()
            packages[n] = p
        return packages
    shutil.rmtree(os.path.join(BUILD, 'aar-res'), ignore_errors=True)
    classes = os.path.join(BUILD, 'classes')
    os.makedirs(classes, exist_ok=True)
    macros = {}
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n.startswith('res/values') and n.endswith('.xml'):
                    for m in MACRO.finditer(z.read(n).decode('utf-8')):
                        macros[m.group(1)] = m.group(2).strip()
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for jar in [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]:
                path = os.path.join(BUILD, 'aar-res', name + '-' + os.path.basename(jar))
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, 'wb') as f:
                    f.write(z.read(jar))
                with zipfile.ZipFile(path) as cj:
                    for e in cj.namelist():
                        if e.endswith('/') or (e.startswith('META-INF/') and not e.endswith('.kotlin_module')) or e.endswith('module-info.class'):
                            continue
                        dest = os.path.join(classes, e)
                        os.makedirs(os.path.dirname(dest), exist_ok=True)
                        with open(dest, 'wb') as f:
                            f.write(cj.read(e))
            manifest = z.read('AndroidManifest.xml').decode('utf-8') if 'AndroidManifest.xml' in names else ''
            m = re.search(r'package="([^"]+)"', manifest)
            res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
            if not m or not res:
                continue
            packages[name] = m.group(1)
            for n in res:
                dest = os.path.join(BUILD, 'aar-res', name, n)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                data = z.read(n)
                if n.endswith('.xml'):
                    text = data.decode('utf-8')
                    folder = n.split('/')[1]
                    if folder.startswith('values'):
                        text = rewrite_values(text, folder)
                    else:
                        text = text.replace('"@id/', '"@+id/')
                    text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda mm: macros.get(mm.group(1), mm.group(0)), text)
                    data = text.encode('utf-8')
                with open(dest, 'wb') as f:
                    f.write(data)
    with open(os.path.join(BUILD, 'aar-res', '.packages'), 'w') as f:
        for n, p in packages.items():
            f.write(f'{n} {p}\n')
    with open(stamp, 'w') as f:
        f.write(key)
    return packages


def android_extra():
    """The public android.R entries that API 29's framework-res lacks, with their ids read from android-all,
    as a second -I package for aapt (the libraries' res name attributes of newer APIs)."""
    out = os.path.join(BUILD, 'android-extra.apk')
    if os.path.exists(out):
        return out
    have = set(re.findall(r'spec resource 0x[0-9a-f]+ android:(\w+/[\w.]+)', run(['aapt', 'dump', 'resources', FRAMEWORK])))
    root = os.path.join(BUILD, 'android-extra')
    shutil.rmtree(root, ignore_errors=True)
    os.makedirs(os.path.join(root, 'res', 'values'))
    public, defs = [], []
    values = {'id': '', 'color': '#ff000000', 'dimen': '0dp', 'string': 'x', 'integer': '0', 'bool': 'false'}
    for kind in ['attr'] + list(values):
        dump = run(['javap', '-constants', '-cp', ANDROID_ALL, f'android.R${kind}'])
        for name, value in re.findall(r'public static final int (\w+) = (-?\d+);', dump):
            if f'{kind}/{name}' in have:
                continue
            public.append(f'<public type="{kind}" name="{name}" id="0x{int(value) & 0xffffffff:08x}"/>')
            defs.append(f'<attr name="{name}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>'
                        if kind == 'attr' else f'<item type="{kind}" name="{name}">{values[kind]}</item>')
    with open(os.path.join(root, 'res', 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(public + defs) + '\n</resources>\n')
    with open(os.path.join(root, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(root, 'AndroidManifest.xml'),
         '-S', os.path.join(root, 'res'), '-F', out])
    return out


def resources(packages):
    gen = os.path.join(BUILD, 'src')
    os.makedirs(os.path.join(gen, *APP_PACKAGE.split('.')), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for name in sorted(packages):
        cmd += ['-S', os.path.join(BUILD, 'aar-res', name, 'res')]
    cmd += ['-I', android_extra(), '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(BUILD, 'resources.ap_')]
    run(cmd)
    app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    text = open(app_r).read()
    text = re.sub(r'public static final class (\w+) \{', r'public static class \1 {', text)
    open(app_r, 'w').write(text)
    kinds = re.findall(r'public static class (\w+) \{', text)
    for pkg in sorted(set(packages.values()) | set(EXTRA_R_PACKAGES)):
        if pkg == APP_PACKAGE:
            continue
        path = os.path.join(gen, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        body = ''.join(f'  public static final class {k} extends {APP_PACKAGE}.R.{k} {{ }}\n' for k in kinds)
        with open(path, 'w') as f:
            f.write(f'package {pkg};\n\npublic final class R {{\n{body}}}\n')


def test_config():
    path = os.path.join(BUILD, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    with open(path, 'w') as f:
        f.write(f'android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n'
                f'android_merged_assets={assets}\n'
                f'android_resource_apk={BUILD}/resources.ap_\n'
                f'android_custom_package={APP_PACKAGE}\n')


if __name__ == '__main__':
    stage_sources()
    resources(unpack_aars())
    test_config()
