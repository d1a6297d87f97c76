#!/usr/bin/env python3
"""Android steps of the Maven build: unpacks the AARs on the class path and compiles the resources.

Arguments: the main AARs and the test AARs, each a path list (from dependency:build-classpath).
- Each AAR's classes.jar and libs/*.jar go into target/classes (test AARs: target/test-classes).
- Each AAR's res/ is copied to target/aar-res and adapted to Debian's aapt v1, which then compiles
  the app's resources over them into target/resources.ap_ and writes the R classes of the app and
  of every library package into target/generated-sources/r.
- Robolectric finds the manifest and the resources through com/android/tools/test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

TARGET = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Packages whose R$id the first commit carries as source.
OWN_R = {'androidx.lifecycle.ktx', 'androidx.lifecycle.viewmodel.ktx',
         'androidx.lifecycle.viewmodel.savedstate', 'androidx.savedstate.ktx'}

# The ad SDK stand-in's R, served by the app's resources.
AD_SDK_R = ['com.greedygame.core']


def uses_r(jar_dir, package):
    """True when a library class refers to the package's R classes."""
    needle = (package.replace('.', '/') + '/R$').encode()
    for path in os.listdir(jar_dir):
        with zipfile.ZipFile(os.path.join(jar_dir, path)) as jar:
            if any(needle in jar.read(n) for n in jar.namelist() if n.endswith('.class')):
                return True
    return False


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                path = os.path.join(TARGET, 'jars', os.path.basename(aar) + '-' + os.path.basename(name))
                with open(path, 'wb') as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(path) as jar:
                    for entry in jar.namelist():
                        if entry.endswith('.class') or entry.endswith('.kotlin_module'):
                            jar.extract(entry, out)


def fix_values(text):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]+" (name="android:)', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]+"', r'\1', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    text = text.replace('android:lStar', 'android_lStar')
    return text, macros


def unpack_res(aar, index):
    """Copies an AAR's res/ for aapt v1; returns (res dir, package) or None."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        res = os.path.join(TARGET, 'aar-res', str(index))
        files = [n for n in names if n.startswith('res/') and not n.endswith('/')
                 and not re.search(r'-v(3\d|[4-9]\d)\b', n.split('/')[1])]
        for name in files:
            z.extract(name, res)
    res = os.path.join(res, 'res')
    if not os.path.isdir(res):
        return None, package
    return res, package


def xml_files(res_dirs):
    """Each XML file of the given res folders, with its folder name."""
    for res in res_dirs:
        for folder in os.listdir(res):
            for name in os.listdir(os.path.join(res, folder)):
                if name.endswith('.xml'):
                    yield folder, os.path.join(res, folder, name)


def adapt(res_dirs):
    macros, lstar = {}, False
    for folder, path in xml_files(res_dirs):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        if folder.startswith('values'):
            text, found = fix_values(text)
            macros.update(found)
            if 'android_lStar' in text and not lstar:
                # framework-res predates lStar: a local attr keeps the R field.
                text = text.replace('<resources>', '<resources><attr name="android_lStar" format="float"/>', 1)
                lstar = True
        else:
            text = text.replace('@id/', '@+id/').replace('android:lStar', 'android_lStar')
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)
    # Material's macros, all ?attr/ references, are written out where they are used.
    for folder, path in xml_files(res_dirs):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        if '@macro/' in text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text))


def up_to_date():
    """True when the outputs are newer than every input, so a rebuild can skip this step."""
    stamp = os.path.join(TARGET, 'resources.ap_')
    if not os.path.exists(stamp) or not os.path.isdir(os.path.join(TARGET, 'classes/androidx')):
        return False
    inputs = ['pom.xml', 'build/android.py', 'src/main/AndroidManifest.xml']
    for root in ('src/main/res', 'src/main/assets'):
        inputs += [os.path.join(d, f) for d, _, files in os.walk(root) for f in files]
    return all(os.path.getmtime(p) < os.path.getmtime(stamp) for p in inputs)


def main():
    if up_to_date():
        return
    aars = [p for p in sys.argv[1].split(os.pathsep) if p]
    test_aars = [p for p in sys.argv[2].split(os.pathsep) if p and p not in aars]
    for folder in ('aar-res', 'jars', 'generated-sources/r'):
        shutil.rmtree(os.path.join(TARGET, folder), ignore_errors=True)
    for folder in ('classes', 'test-classes/com/android/tools', 'jars', 'tmp', 'generated-sources/r'):
        os.makedirs(os.path.join(TARGET, folder), exist_ok=True)
    res_dirs, packages = [], []
    for index, aar in enumerate(aars):
        unpack_classes(aar, os.path.join(TARGET, 'classes'))
        res, package = unpack_res(aar, index)
        if res:
            res_dirs.append(res)
        if package not in OWN_R and package not in packages:
            packages.append(package)
    packages = [p for p in packages if uses_r(os.path.join(TARGET, 'jars'), p)] + AD_SDK_R
    for aar in test_aars:
        unpack_classes(aar, os.path.join(TARGET, 'test-classes'))
    adapt(res_dirs)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
    for res in res_dirs:
        command += ['-S', res]
    if os.path.isdir('src/main/assets'):
        command += ['-A', 'src/main/assets']
    command += ['-I', FRAMEWORK, '-F', os.path.join(TARGET, 'resources.ap_'),
                '-J', os.path.join(TARGET, 'generated-sources/r'),
                '--extra-packages', ':'.join(packages)]
    subprocess.run(command, check=True)
    sources = [os.path.join(d, f) for d, _, files in os.walk(os.path.join(TARGET, 'generated-sources/r'))
               for f in files]
    subprocess.run(['javac', '-nowarn', '-d', os.path.join(TARGET, 'classes')] + sources, check=True)
    with open(os.path.join(TARGET, 'test-classes/com/android/tools/test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.abspath('src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.abspath(os.path.join(TARGET, 'resources.ap_')))
        f.write('android_custom_package=com.lorvivo.mathriddles.puzzles\n')


if __name__ == '__main__':
    main()
