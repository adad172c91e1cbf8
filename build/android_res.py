#!/usr/bin/env python3
"""Android part of the Maven build (generate-sources), since there is no Android Gradle plugin here.

- unpacks each library AAR that Maven resolved (target/aars): its classes.jar (and libs/*.jar) into
  target/classes, its res/ into target/aar-res/<name>/res with the four rewrites that let Debian's
  aapt (API 29 framework-res) link them (shared/deps.md, R1-R4);
- copies src/main/res (and stubs/lib-res) with ${stub.server} set to the content server's address;
- runs aapt over those and the libraries' res: R.java for oncc.packages, com.news.on and each
  library package into the compiled sources, and the resource APK with the manifest and assets;
- adds android:lStar back to androidx.core's R.styleable.ColorStateListItem (R3 removed it);
- writes com/android/tools/test_config.properties, which tells Robolectric where the APK is.

usage: android_res.py <target dir> <content server address>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LSTAR = 0x0101065e


def unpack_aar(aar, classes, res_root):
    name = os.path.basename(aar)[:-4]
    package = None
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read('AndroidManifest.xml').decode('utf-8', 'replace')
        m = re.search(r'package="([^"]+)"', manifest)
        package = m.group(1) if m else None
        for entry in names:
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with z.open(entry) as f, zipfile.ZipFile(f) as jar:
                    for member in jar.namelist():
                        if member.endswith('.class') or not member.endswith('/'):
                            if member.startswith('META-INF/') and not member.startswith('META-INF/services/') \
                                    and not member.endswith('.kotlin_module'):
                                continue
                            jar.extract(member, classes)
        res_entries = [e for e in names if e.startswith('res/') and not e.endswith('/')]
        if not res_entries:
            return package, None
        out = os.path.join(res_root, name)
        for entry in res_entries:
            target = os.path.join(out, entry)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            data = z.read(entry)
            if entry.endswith('.xml'):
                data = rewrite(entry, data.decode('utf-8')).encode('utf-8')
            with open(target, 'wb') as f:
                f.write(data)
    return package, os.path.join(out, 'res')


def rewrite(entry, text):
    folder = entry.split('/')[1]
    if folder.startswith('values'):
        # R1: aapt 10 wants ids as items
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        # R3: android:lStar is API 31
        text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '', text)
        # R2: no format on framework attrs inside declare-styleable
        text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
        text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    elif folder.startswith('layout'):
        # R4: forward id references
        text = text.replace('="@id/', '="@+id/')
    return text


def patch_lstar(path):
    """Puts android:lStar back into R.styleable.ColorStateListItem, in sorted place, shifting the indexes."""
    with open(path) as f:
        text = f.read()
    m = re.search(r'public static final int\[\] ColorStateListItem = \{([^}]*)\};', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        return
    values = [int(v.strip(), 16) for v in m.group(1).split(',') if v.strip()]
    index = sorted(values + [LSTAR]).index(LSTAR)
    values.insert(index, LSTAR)
    array = ', '.join('0x%08x' % v for v in values)
    text = text[:m.start()] + 'public static final int[] ColorStateListItem = {\n            %s\n        };' % array + text[m.end():]

    def shift(fm):
        i = int(fm.group(2))
        return '%s%d;' % (fm.group(1), i + 1 if i >= index else i)
    text = re.sub(r'(public static final int ColorStateListItem_\w+\s*=\s*)(\d+);', shift, text)
    text = text.replace('public static final int ColorStateListItem_',
                        'public static final int ColorStateListItem_android_lStar = %d;\n        '
                        'public static final int ColorStateListItem_' % index, 1)
    with open(path, 'w') as f:
        f.write(text)


def main():
    target = os.path.abspath(sys.argv[1])
    server = sys.argv[2]
    root = os.path.dirname(target)
    classes = os.path.join(target, 'classes')
    res_root = os.path.join(target, 'aar-res')
    aar_dir = os.path.join(target, 'aars')
    stamp = os.path.join(target, 'aars.unpacked')
    packages, res_dirs = [], []
    listing = os.path.join(target, 'aars.list')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= max(
            os.path.getmtime(os.path.join(aar_dir, a)) for a in os.listdir(aar_dir)):
        with open(listing) as f:
            for line in f.read().splitlines():
                package, res = line.split('\t')
                packages.append(package)
                if res:
                    res_dirs.append(res)
    else:
        os.makedirs(classes, exist_ok=True)
        lines = []
        for aar in sorted(os.listdir(aar_dir)):
            if not aar.endswith('.aar'):
                continue
            package, res = unpack_aar(os.path.join(aar_dir, aar), classes, res_root)
            if package:
                packages.append(package)
                lines.append('%s\t%s' % (package, res or ''))
            if res:
                res_dirs.append(res)
        with open(listing, 'w') as f:
            f.write('\n'.join(lines))
        open(stamp, 'w').close()

    app_res = []
    for folder in ('src/main/res', 'stubs/lib-res'):
        source = os.path.join(root, folder)
        if not os.path.isdir(source):
            continue
        dest = os.path.join(target, 'app-res', folder.split('/')[0])
        if os.path.isdir(dest):
            shutil.rmtree(dest)
        shutil.copytree(source, dest)
        for values in os.listdir(dest):
            if values.startswith('values'):
                for name in os.listdir(os.path.join(dest, values)):
                    path = os.path.join(dest, values, name)
                    with open(path, encoding='utf-8') as f:
                        text = f.read()
                    if '${stub.server}' in text:
                        with open(path, 'w', encoding='utf-8') as f:
                            f.write(text.replace('${stub.server}', server))
        app_res.append(dest)

    gen = os.path.join(target, 'r-gen')
    os.makedirs(gen, exist_ok=True)
    manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
    assets = os.path.join(root, 'src/main/assets')
    apk = os.path.join(target, 'app.ap_')
    extra = ['com.news.on'] + sorted(set(p for p in packages if p != 'oncc.packages'))
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', manifest, '-I', FRAMEWORK]
    for r in app_res + res_dirs:
        cmd += ['-S', r]
    cmd += ['-A', assets, '--auto-add-overlay', '--no-version-vectors', '--custom-package', 'oncc.packages',
            '--extra-packages', ':'.join(extra), '-F', apk, '--output-text-symbols', gen]
    subprocess.run(cmd, check=True)
    core_r = os.path.join(gen, 'androidx/core/R.java')
    if os.path.exists(core_r):
        patch_lstar(core_r)

    sources = os.path.join(target, 'app-src')
    for folder, _, files in os.walk(gen):
        for name in files:
            if name == 'R.java':
                rel = os.path.relpath(os.path.join(folder, name), gen)
                dest = os.path.join(sources, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with open(os.path.join(folder, name)) as src, open(dest, 'w') as out:
                    out.write(src.read())

    config = os.path.join(target, 'test-classes/com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=oncc.packages\n' % (manifest, apk, assets))


if __name__ == '__main__':
    main()
