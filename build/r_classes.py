"""R class helpers for build/android-res.sh.

stable-ids PKG IDS OUT   ids of the committed R classes, by the real resource names aapt2 emitted
check STABLE IDS         fails when aapt2 did not keep a requested id, or when the code names an
                         R resource that no resource file defines
aar-r PKG RTXT AARS OUT  R.java of each AAR package, from its R.txt with the linked ids
"""
import glob, os, re, sys

def committed_r():
    """(type, field) -> id of every committed R class, and their packages."""
    ids, pkgs = {}, set()
    for path in glob.glob("src/main/java/**/R.java", recursive=True):
        text = open(path).read()
        pkgs.add(re.search(r"^package ([\w.]+);", text, re.M).group(1))
        for block in re.finditer(r"static final class (\w+) \{(.*?)\n\s*\}", text, re.S):
            if block.group(1) == "styleable":
                continue
            for name, value in re.findall(r"public static (?:final )?int (\w+) = (\w+);", block.group(2)):
                ids[(block.group(1), name)] = int(value, 0)
    return ids, pkgs

def emitted(path):
    out = {}
    for line in open(path):
        m = re.match(r"[\w.]+:(\w+)/(\S+) = (0x[0-9a-f]+)", line.strip())
        if m:
            out[(m.group(1), m.group(2))] = int(m.group(3), 16)
    return out

def stable_ids(pkg, ids_path, out_path):
    wanted, _ = committed_r()
    real = {(t, n.replace(".", "_")): n for (t, n) in emitted(ids_path)}
    with open(out_path, "w") as out:
        for (rtype, field), value in sorted(wanted.items(), key=lambda kv: kv[1]):
            if (rtype, field) in real:
                out.write(f"{pkg}:{rtype}/{real[(rtype, field)]} = 0x{value:08x}\n")

def check(stable_path, ids_path):
    got = emitted(ids_path)
    lost = [f"{k[0]}/{k[1]}: wanted 0x{v:08x}, got {hex(got.get(k, 0))}"
            for k, v in emitted(stable_path).items() if got.get(k) != v]
    if lost:
        sys.exit("aapt2 did not keep the committed R ids:\n" + "\n".join(lost))
    defined = {(t, n.replace(".", "_")) for (t, n) in got}
    used = set()
    for path in glob.glob("src/main/java/**/*.*", recursive=True):
        if not path.endswith("R.java"):
            used |= set(re.findall(r"(?<!android\.)\bR\.(\w+)\.(\w+)", open(path).read()))
    missing = sorted(f"R.{t}.{n}" for (t, n) in used if t != "styleable" and (t, n) not in defined)
    if missing:
        sys.exit("the code uses resources that no resource file defines:\n" + "\n".join(missing))

def aar_r(pkg, rtxt, aars, out_dir):
    linked = {}
    for line in open(rtxt):
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        linked[(rtype, name)] = (kind, value)
    _, skip = committed_r()
    done = {pkg} | skip
    for aar in sorted(glob.glob(os.path.join(aars, "*"))):
        manifest, symbols = os.path.join(aar, "AndroidManifest.xml"), os.path.join(aar, "R.txt")
        if not (os.path.exists(manifest) and os.path.exists(symbols)) or os.path.getsize(symbols) == 0:
            continue
        aar_pkg = re.search(r'package="([\w.]+)"', open(manifest).read()).group(1)
        if aar_pkg in done:
            continue
        done.add(aar_pkg)
        types = {}
        for line in open(symbols):
            _, rtype, name, _ = line.rstrip("\n").split(" ", 3)
            if (rtype, name) in linked:
                kind, value = linked[(rtype, name)]
                types.setdefault(rtype, []).append(
                    f"    public static {'int[]' if kind == 'int[]' else 'int'} {name} = {value};")
        folder = os.path.join(out_dir, *aar_pkg.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as out:
            out.write(f"package {aar_pkg};\n\npublic final class R {{\n")
            for rtype, fields in types.items():
                out.write(f"  public static final class {rtype} {{\n" + "\n".join(fields) + "\n  }\n")
            out.write("}\n")

if __name__ == "__main__":
    {"stable-ids": stable_ids, "check": check, "aar-r": aar_r}[sys.argv[1]](*sys.argv[2:])
