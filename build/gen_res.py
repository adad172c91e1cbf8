#!/usr/bin/env python3
"""Creates the Android resources that the code names (R.layout/id/drawable/string/...) and that
src/main/res does not have yet. It only adds what is missing: files that exist are left alone
(a layout is rewritten only when named with --force), and values files only get entries appended.

- layouts: the views the code looks up, typed from its casts/declarations, placed in the layout that
  the looking-up class (or the view holder built from it) inflates; ids in no layout -> values/ids.xml
- drawables: a 24x24 solid PNG each, colour derived from the name (pale when used as a background)
- strings/colours/dimens/arrays/styles/attrs/anims/raw: a plain entry from the name

usage: python3 build/gen_res.py [--force LAYOUT ...] [--notes]
Library view classes come from the class path in /tmp/fullcp.txt, else target/classes + android-all.
"""
import os, re, sys, collections
RTYPES = 'layout|id|string|drawable|color|dimen|array|style|anim|attr|styleable|raw|font|xml|mipmap|integer|bool|menu|animator|plurals|interpolator|transition'
REF = re.compile(r'(?<![\w.])(?:(?:oncc\.packages|com\.news\.on)\.)?R\.(' + RTYPES + r')\.(\w+)')


def strip(text, kt):
    """blank out comments and string/char literal contents, keep offsets"""
    out = list(text)
    i, n = 0, len(text)
    while i < n:
        c = text[i]
        if text.startswith('//', i):
            j = text.find('\n', i)
            j = n if j < 0 else j
            for k in range(i, j): out[k] = ' '
            i = j
        elif text.startswith('/*', i):
            j = text.find('*/', i + 2)
            j = n if j < 0 else j + 2
            for k in range(i, j):
                if out[k] != '\n': out[k] = ' '
            i = j
        elif kt and text.startswith('"""', i):
            j = text.find('"""', i + 3)
            j = n if j < 0 else j + 3
            for k in range(i + 3, j - 3):
                if out[k] != '\n': out[k] = ' '
            i = j
        elif c == '"' or c == "'":
            j = i + 1
            while j < n and text[j] != c and text[j] != '\n':
                j += 2 if text[j] == '\\' else 1
            for k in range(i + 1, min(j, n)): out[k] = ' '
            i = j + 1
        else:
            i += 1
    return ''.join(out)


class SFile:
    def __init__(self, path):
        self.path = path
        self.kt = path.endswith('.kt')
        self.text = open(path, encoding='utf-8', errors='replace').read()
        self.code = strip(self.text, self.kt)
        m = re.search(r'^\s*package\s+([\w.]+)', self.code, re.M)
        self.pkg = m.group(1) if m else ''
        self.imports = re.findall(r'^\s*import\s+([\w.]+(?:\.\*)?)', self.code, re.M)
        self.blocks()

    def blocks(self):
        code = self.code
        # brace matching
        stack, self.pairs = [], {}
        for i, c in enumerate(code):
            if c == '{': stack.append(i)
            elif c == '}' and stack: self.pairs[stack.pop()] = i
        # named classes
        self.classes = []  # (name, start_brace, end_brace, header)
        for m in re.finditer(r'(?<![\w.])(class|interface|enum|object)\s+([\w$]+)', code):
            if m.group(1) == 'object' and not self.kt: continue
            j = m.end()
            depth = 0
            while j < len(code):
                ch = code[j]
                if ch == '(': depth += 1
                elif ch == ')': depth -= 1
                elif depth == 0 and ch in '{;': break
                elif depth == 0 and self.kt and ch == '\n':
                    hdr = code[m.end():j].rstrip()
                    nxt = code[j + 1:j + 200].lstrip()
                    if not re.search(r'[:,(=]$', hdr) and not nxt.startswith((':', '{', ',', 'where')):
                        break
                j += 1
            if j < len(code) and code[j] == '{':
                self.classes.append((m.group(2), j, self.pairs.get(j, len(code)), code[m.start():j], m.group(1)))
            else:
                self.classes.append((m.group(2), j, j, code[m.start():j], m.group(1)))
        self.line_starts = [0] + [i + 1 for i, c in enumerate(self.text) if c == '\n']

    def cls_at(self, pos):
        best = None
        for c in self.classes:
            if c[1] < pos < c[2] and (best is None or c[1] > best[1]): best = c
        return best

    def chain_at(self, pos):
        return sorted([c for c in self.classes if c[1] < pos < c[2]], key=lambda c: c[1])

    def method_at(self, pos):
        """the brace block directly inside the innermost class body containing pos"""
        c = self.cls_at(pos)
        lo = c[1] if c else -1
        best = None
        for s, e in self.pairs.items():
            if s < pos < e and s > lo:
                if best is None or s < best[0]:
                    best = (s, e)
        if best is None: return None
        # extend start back to the line start (method header)
        return best

    def line(self, pos):
        import bisect
        return bisect.bisect_right(self.line_starts, pos)

    def stmt(self, pos):
        """statement containing pos (in stripped code)"""
        code = self.code
        s = pos
        depth = 0
        while s > 0:
            ch = code[s - 1]
            if ch in ')]': depth += 1
            elif ch in '([':
                if depth == 0 and False: break
                depth -= 1
            if depth <= 0 and ch in ';{}': break
            s -= 1
        e = pos
        depth = 0
        while e < len(code):
            ch = code[e]
            if ch in '([': depth += 1
            elif ch in ')]': depth -= 1
            if depth <= 0 and ch in ';{}': break
            if self.kt and depth <= 0 and ch == '\n': break
            e += 1
        if self.kt:
            s2 = code.rfind('\n', 0, pos) + 1
            s = max(s, s2)
        return s, e


def load(dirs):
    files = []
    for d in dirs:
        for root, _, fs in os.walk(d):
            for f in fs:
                if f.endswith('.java') or f.endswith('.kt'):
                    files.append(SFile(os.path.join(root, f)))
    return files


LREF = re.compile(r'(?<![\w.])(?:(?:oncc\.packages|com\.news\.on)\.)?R\.layout\.(\w+)')
IREF = re.compile(r'(?<![\w.])(?:(?:oncc\.packages|com\.news\.on)\.)?R\.id\.(\w+)')
TYPE = r'[A-Z]\w*(?:\.[A-Z]\w*)*'


def decls(f):
    d = collections.defaultdict(list)   # var -> [(pos, type)]
    if f.kt:
        for m in re.finditer(r'\b(?:val|var)\s+(\w+)\s*:\s*(' + TYPE + r')', f.code):
            d[m.group(1)].append((m.start(), m.group(2)))
    else:
        for m in re.finditer(r'\b(' + TYPE + r')(?:<[^;(){}=]*?>)?(?:\[\])?\s+(\w+(?:\s*,\s*\w+)*)\s*(?=[;=,)])', f.code):
            t = m.group(1)
            if f.code[m.end():m.end() + 1] in ',)': t = '(' + t   # a parameter
            for v in re.split(r'\s*,\s*', m.group(2)):
                d[v].append((m.start(), t))
    return d


def decl_type(f, var, pos):
    """declared type of var as seen from pos: same method first, then own class, outer classes, file"""
    ds = [(p, t.lstrip('(')) for p, t in f.decl.get(var, [])]
    if not ds: return None
    meth = f.method_at(pos)
    if meth:
        inm = [t for p, t in ds if meth[0] <= p <= pos]
        if inm: return inm[-1]
    for c in reversed(f.chain_at(pos)):
        inc = [t for p, t in ds if c[1] < p < c[2] and (f.cls_at(p) is c)]
        if inc: return inc[0]
    return ds[0][1]


class LRef:
    pass


def analyse(files):
    lrefs, irefs = [], []
    for f in files:
        f.decl = decls(f)
        for m in LREF.finditer(f.code):
            r = LRef(); r.f = f; r.name = m.group(1); r.pos = m.start()
            s, e = f.stmt(m.start())
            st = f.code[s:e]; r.stmt = st
            pre = f.code[s:m.start()]
            r.cls = f.cls_at(m.start())
            r.meth = f.method_at(m.start())
            r.kind = 'other'
            if 'setContentView' in pre: r.kind = 'content'
            elif 'RemoteViews' in pre: r.kind = 'remote'
            elif re.search(r'ArrayAdapter|SimpleAdapter|setDropDownViewResource|setDropdownLayout|Resource[Ii]d\s*=', st): r.kind = 'adapter'
            elif 'controllerId' in f.text[s:e]: r.kind = 'controller'
            elif 'inflate' in pre: r.kind = 'inflate'
            post = f.code[m.end():e]
            r.self = bool(re.match(r'\s*,\s*this\s*(,\s*true\s*)?\)', post)) or bool(re.search(r'inflate\(\s*\w+\s*,\s*$', pre) and re.match(r'\s*,\s*this\s*\)', post))
            r.parent_arg = bool(re.match(r'\s*,\s*(\w+|\w+\.\w+|binding\.\w+)\s*,\s*false', post)) or bool(re.match(r'\s*,\s*(parent|viewGroup|container|p0|p1)\b', post))
            mm = re.search(r'(\w+)\s*(?::\s*[\w.?<>]+\s*)?=\s*[^=]*$' if f.kt else r'(\w+)\s*=\s*[^=]*$', pre)
            r.var = mm.group(1) if mm else None
            r.cast = None
            mm = re.search(r'\(\s*(' + TYPE + r')\s*\)\s*\(?\s*[\w.()]*inflate\s*\([^;]*$', pre)
            if mm: r.cast = mm.group(1)
            mm = re.match(r'[^;\n]*?\)\s*as\??\s+(' + TYPE + ')', post)
            if f.kt and mm: r.cast = mm.group(1)
            if not r.cast and r.var and decl_type(f, r.var, r.pos) not in (None, 'View'):
                r.cast = decl_type(f, r.var, r.pos)
            # holder constructed with it
            r.holder = None
            for hm in re.finditer(r'(?:\bnew\s+|(?<![\w.]))(' + TYPE + r')\s*\(', pre):
                if hm.group(1) not in ('View', 'LayoutInflater') and not hm.group(1).startswith('R'):
                    r.holder = hm.group(1)
            if not r.holder and r.var and r.meth:
                body = f.code[r.pos:r.meth[1]]
                hm = re.search(r'(?:\bnew\s+|(?<![\w.]))(' + TYPE + r')\s*\(\s*' + re.escape(r.var) + r'\s*[,)]', body)
                if hm: r.holder = hm.group(1)
            r.after = set()
            if r.holder and r.var:
                tail = f.code[e:e + 6000]
                stop = re.search(r'\bbreak\s*;|\bcase\s+[^:\n]+:|\bdefault\s*:|\breturn\b', tail)
                r.after = set(re.findall(r'\b' + re.escape(r.var) + r'\s*\.\s*(\w+)\b(?!\s*\()', tail[:stop.start() if stop else 0]))
            lrefs.append(r)
        for m in IREF.finditer(f.code):
            r = LRef(); r.f = f; r.name = m.group(1); r.pos = m.start()
            s, e = f.stmt(m.start())
            st = f.code[s:e]; r.stmt = st
            pre = f.code[s:m.start()]
            post = f.code[m.end():e]
            r.cls = f.cls_at(m.start()); r.meth = f.method_at(m.start())
            r.kind = 'other'; r.recv = None; r.type = None; r.var = None
            fm = re.search(r'(?:([\w.]+(?:\(\))?)\s*!{0,2}\??\.\s*|(?<![\w.]))(?:<(' + TYPE + r')\??>\s*)?findViewById\s*(?:<\s*(' + TYPE + r')\??\s*>)?\s*\(\s*$', pre)
            if fm:
                r.kind = 'find'
                r.recv = fm.group(1)
                r.type = fm.group(2) or fm.group(3)
                before = pre[:fm.start()]
                cm = re.search(r'\(\s*(' + TYPE + r')\s*\)\s*\(?\s*$', before)
                if cm: r.type = cm.group(1)
                else:   # a cast over a conditional: (T) (c ? a.findViewById(..) : findViewById(..))
                    cm = re.search(r'\(\s*(' + TYPE + r')\s*\)\s*\((?:[^()]|\([^()]*\))*$', before)
                    if cm and '?' in cm.group(0): r.type = cm.group(1)
                am = re.search(r'\)\s*as\??\s+(' + TYPE + ')', post)
                if f.kt and am and not re.search(r'\(', post[:am.start()].replace(')', '', 1)): r.type = am.group(1)
                vm = re.search(r'(?:^|[^=!<>])\b(\w+)\s*(?::\s*(' + TYPE + r')\??\s*)?=\s*(?:\(\s*' + TYPE + r'\s*\)\s*)?\(?\s*$', before)
                dm = re.search(r'\b(' + TYPE + r')(?:<[^>]*>)?\s+(\w+)\s*=\s*(?:\(\s*' + TYPE + r'\s*\)\s*)?\(?\s*$', before)
                if dm and not f.kt:
                    r.var = dm.group(2)
                    if not r.type: r.type = dm.group(1)
                elif vm:
                    r.var = vm.group(1)
                    if not r.type:
                        r.type = vm.group(2) or decl_type(f, vm.group(1), r.pos)
                if r.type in ('T', 'V'): r.type = None
                # null-checked or inside a try: the code also runs without this view
                span = f.code[r.meth[0]:r.meth[1]] if r.meth else f.code
                v = re.escape(r.var) if r.var else None
                r.guarded = bool(v and re.search(r'\b' + v + r'\s*[!=]=\s*null|null\s*[!=]=\s*' + v + r'\b', span if not is_field(f, r.var, r.cls) else f.code)) \
                    or bool(re.search(r'[!=]=\s*null', f.code[e:e + 12]) or re.search(r'\(\s*$', pre[:fm.start()]) and re.search(r'^\s*\)\s*[!=]=\s*null', post)) \
                    or any(re.search(r'\btry\s*$', f.code[max(0, a - 12):a]) for a, b in f.pairs.items() if a < r.pos < b)
            elif re.search(r'\b(replace|add|findFragmentById)\s*\(\s*$', pre):
                r.kind = 'container'
            elif re.search(r'set(TextViewText|TextColor|TextViewTextSize|ChronometerCountDown)\s*\(\s*$', pre) and 'emote' in (f.text):
                r.kind = 'remote'; r.type = 'android.widget.TextView'
            elif re.search(r'setImageView\w*\s*\(\s*$', pre):
                r.kind = 'remote'; r.type = 'android.widget.ImageView'
            elif re.search(r'setProgressBar\s*\(\s*$', pre):
                r.kind = 'remote'; r.type = 'android.widget.ProgressBar'
            elif re.search(r'(setViewVisibility|setOnClickPendingIntent|setInt)\s*\(\s*$', pre):
                r.kind = 'remote'
            elif re.search(r'\b(connect|constrain\w*|setDimensionRatio|clear|setVisibility|setMargin|centerHorizontally|centerVertically|setHorizontalBias|setVerticalBias)\s*\(\s*$', pre) and 'ConstraintSet' in f.code:
                r.kind = 'cset'
            irefs.append(r)
    return lrefs, irefs


# prints, for each class name read: name, found, abstract, interface, has (Context, AttributeSet) ctor, superclasses, interfaces
CLASS_INFO_JAVA = r'''import java.io.*; import java.lang.reflect.*; import java.util.*;
public class CI { public static void main(String[] a) throws Exception {
  BufferedReader r = new BufferedReader(new InputStreamReader(System.in)); String n;
  ClassLoader cl = CI.class.getClassLoader();
  while ((n = r.readLine()) != null) { n = n.trim(); if (n.isEmpty()) continue;
    try { Class<?> c = Class.forName(n, false, cl);
      StringBuilder sb = new StringBuilder(n + "\t1\t" + (Modifier.isAbstract(c.getModifiers())?1:0) + "\t" + (c.isInterface()?1:0) + "\t");
      boolean ctor = false; try { for (Constructor<?> k : c.getDeclaredConstructors()) { Class<?>[] p = k.getParameterTypes(); if (p.length==2 && p[0].getName().equals("android.content.Context") && p[1].getName().equals("android.util.AttributeSet") && Modifier.isPublic(k.getModifiers())) ctor = true; } } catch (Throwable t) {}
      sb.append(ctor?1:0).append("\t");
      List<String> sup = new ArrayList<>(); Set<String> ifs = new LinkedHashSet<>();
      for (Class<?> s = c; s != null; s = s.getSuperclass()) { if (s!=c) sup.add(s.getName()); collect(s, ifs); }
      sb.append(String.join(",", sup)).append("\t").append(String.join(",", ifs));
      System.out.println(sb);
    } catch (Throwable t) { System.out.println(n + "\t0"); } } }
  static void collect(Class<?> c, Set<String> s) { try { for (Class<?> i : c.getInterfaces()) { s.add(i.getName()); collect(i, s); } } catch (Throwable t) {} } }
'''


class Info:
    def __init__(self, fq, exists=True, abstract=False, iface=False, ctor=False, supers=(), ifaces=()):
        self.fq, self.exists, self.abstract, self.iface, self.ctor = fq, exists, abstract, iface, ctor
        self.supers, self.ifaces = list(supers), list(ifaces)


class World:
    def __init__(self, files, cp):
        self.files = files
        self.cp = cp
        self.proj = {}   # fqcn -> (file, classtuple)
        self.bypkg = collections.defaultdict(dict)  # pkg -> simple -> fq
        self.pieces = collections.defaultdict(list)
        for f in files:
            for c in f.classes:
                chain = sorted([o for o in f.classes if o[1] < c[1] < o[2]], key=lambda o: o[1])
                fq = (f.pkg + '.' if f.pkg else '') + '$'.join([o[0] for o in chain] + [c[0]])
                if fq not in self.proj or (self.proj[fq][1][4] != c[4]):
                    self.proj.setdefault(fq, (f, c))
                self.pieces[fq].append((f, c))
                if not chain:
                    self.bypkg[f.pkg][c[0]] = fq
        self.libcache = {}
        self.infos = {}

    def lib(self, names):
        names = [n for n in names if n not in self.libcache]
        if not names: return
        import subprocess, tempfile
        if not getattr(World, 'jdir', None):
            World.jdir = tempfile.mkdtemp()
            open(os.path.join(World.jdir, 'CI.java'), 'w').write(CLASS_INFO_JAVA)
            subprocess.run(['javac', '-d', World.jdir, os.path.join(World.jdir, 'CI.java')], check=True)
        out = subprocess.run(['java', '-cp', World.jdir + ':' + self.cp, 'CI'], input='\n'.join(names), capture_output=True, text=True).stdout
        for line in out.splitlines():
            p = line.split('\t')
            if p[1] == '0':
                self.libcache[p[0]] = None
            else:
                self.libcache[p[0]] = Info(p[0], True, p[2] == '1', p[3] == '1', p[4] == '1', [x for x in p[5].split(',') if x], [x for x in p[6].split(',') if x] if len(p) > 6 else [])
        for n in names: self.libcache.setdefault(n, None)

    def libinfo(self, fq):
        if fq not in self.libcache: self.lib([fq])
        return self.libcache[fq]

    def resolve(self, name, f, at=None):
        if not name: return None
        if name.startswith(('android.', 'androidx.', 'com.', 'oncc.', 'org.', 'me.', 'java.')) and '.' in name:
            return name if (name in self.proj or self.libinfo(name)) else None
        parts = name.split('.')
        head, rest = parts[0], parts[1:]
        base = None
        # nested in this file
        for c in f.classes:
            if c[0] == head:
                chain = sorted([o for o in f.classes if o[1] < c[1] < o[2]], key=lambda o: o[1])
                base = (f.pkg + '.' if f.pkg else '') + '$'.join([o[0] for o in chain] + [c[0]])
                break
        if not base:
            for imp in f.imports:
                if imp.endswith('.' + head):
                    base = imp
                    break
        if not base and head in self.bypkg.get(f.pkg, {}):
            base = self.bypkg[f.pkg][head]
        if not base:
            cands = [imp[:-1] + head for imp in f.imports if imp.endswith('.*')]
            if f.kt:
                cands += ['android.widget.' + head, 'android.view.' + head]
            cands += ['java.lang.' + head]
            for c in cands:
                if c in self.proj or self.libinfo(c):
                    base = c
                    break
        if not base:
            return None
        fq = base + ''.join('$' + r for r in rest)
        if fq in self.proj or self.libinfo(fq):
            return fq
        # imported class's nested, lib
        return fq if self.libinfo(fq) else (fq if fq in self.proj else None)

    def info(self, fq):
        if fq in self.infos: return self.infos[fq]
        self.infos[fq] = None
        if fq in self.proj:
            f, c = self.proj[fq]
            hdr = c[3]
            abstract = bool(re.search(r'\babstract\b', f.code[max(0, f.code.rfind('\n', 0, f.code.find(hdr)) ):f.code.find(hdr) + len(hdr)])) or c[4] == 'interface'
            if c[4] in ('interface',): abstract = True
            sup = None
            if f.kt:
                m = re.search(r'\)\s*:\s*(' + TYPE + r')\s*\(', hdr) or re.search(r'^[^(]*:\s*(' + TYPE + r')\s*[({]?', hdr) or re.search(r':\s*(' + TYPE + r')\s*\(', hdr)
                if m: sup = m.group(1)
            else:
                m = re.search(r'\bextends\s+([\w.]+)', hdr)
                if m and c[4] == 'class': sup = m.group(1)
            body = ''.join(pf.code[pc[1]:pc[2]] for pf, pc in self.pieces[fq])
            name = c[0]
            if f.kt:
                ctor = bool(re.search(r'constructor\s*\(\s*\w+\s*:\s*Context\s*,\s*\w+\s*:\s*AttributeSet\??\s*\)', hdr + body)) or \
                    bool(re.search(r'@JvmOverloads\s+constructor\s*\(\s*(?:val\s+|var\s+|private\s+)*\w+\s*:\s*Context\s*,\s*\w+\s*:\s*AttributeSet\??\s*(?:=\s*null\s*)?[,)]', hdr)) or \
                    bool(re.search(r'^\w+\s+\w+\s*\(\s*(?:val\s+|var\s+)?\w+\s*:\s*Context\s*,\s*\w+\s*:\s*AttributeSet\??\s*\)', hdr))
            else:
                ctor = bool(re.search(r'\bpublic\s+' + name + r'\s*\(\s*(?:final\s+)?(?:@\w+\s+)?Context\s+\w+\s*,\s*(?:final\s+)?(?:@\w+\s+)?AttributeSet\s+\w+\s*\)', body))
            supfq = self.resolve(sup, f) if sup else None
            supers = []
            ifaces = []
            if supfq:
                si = self.info(supfq)
                supers = [supfq] + (si.supers if si else [])
                ifaces = si.ifaces if si else []
            inner_nonstatic = '$' in fq and not f.kt and not re.search(r'\bstatic\b', f.code[f.code.rfind('\n', 0, f.code.find(hdr)):f.code.find(hdr)])
            i = Info(fq, True, abstract, c[4] == 'interface', ctor and not inner_nonstatic, supers, ifaces)
        else:
            i = self.libinfo(fq)
        self.infos[fq] = i
        return i

    def is_view(self, fq):
        i = self.info(fq)
        return bool(i) and (fq == 'android.view.View' or 'android.view.View' in i.supers)

    def assignable(self, sub, sup):
        if sub == sup: return True
        i = self.info(sub)
        return bool(i) and (sup in i.supers or sup in i.ifaces)

    def concrete(self, fq):
        """a class that can be inflated and is assignable to fq"""
        i = self.info(fq)
        if not i: return None
        if not i.abstract and not i.iface and i.ctor: return fq
        fall = {'android.view.ViewGroup': 'android.widget.FrameLayout', 'android.widget.AbsListView': 'android.widget.ListView',
                'android.widget.AdapterView': 'android.widget.ListView', 'android.widget.CompoundButton': 'android.widget.CheckBox',
                'android.widget.AbsSeekBar': 'android.widget.SeekBar', 'android.widget.AbsSpinner': 'android.widget.Spinner',
                'android.widget.Checkable': 'android.widget.CheckBox', 'android.view.ViewParent': 'android.widget.FrameLayout',
                'android.view.ViewManager': 'android.widget.FrameLayout'}
        if fq in fall: return fall[fq]
        if i.iface: return None
        for s in i.supers:
            if s in fall: return fall[s]
            si = self.info(s)
            if si and not si.abstract and si.ctor: return s
        return None


GENERIC_RECV = {None, 'this', 'getView()', 'requireView()', 'view', 'rootView', 'itemView', 'mView', 'v', 'convertView', 'mRootView', 'root', 'contentView', 'layout', 'holder.itemView', 'this.itemView', 'fragmentView', '_view', 'mainView', 'parentView', 'baseView', 'mRoot', 'it'}


def is_field(f, var, cls):
    """var is declared in the body of cls, outside its methods"""
    return any(f.cls_at(p) is cls and f.method_at(p) is None and not t.startswith('(') for p, t in f.decl.get(var, []))


def fqcls(f, c):
    chain = sorted([o for o in f.classes if o[1] < c[1] < o[2]], key=lambda o: o[1])
    return (f.pkg + '.' if f.pkg else '') + '$'.join([o[0] for o in chain] + [c[0]])


def assign(W, L, I):
    bycls = collections.defaultdict(list)
    byholder = collections.defaultdict(list)
    for r in L:
        r.fq = fqcls(r.f, r.cls) if r.cls else None
        bycls[r.fq].append(r)
        if r.holder:
            hfq = W.resolve(r.holder, r.f)
            if hfq: byholder[hfq].append(r)
    subs = collections.defaultdict(list)
    for fq in W.proj:
        i = W.info(fq)
        if i and i.supers and i.supers[0] in W.proj: subs[i.supers[0]].append(fq)
    usable = lambda rs: [x for x in rs if x.kind in ('inflate', 'content', 'other')]
    # var bindings of id refs per (file, class)
    for r in I:
        r.fq = fqcls(r.f, r.cls) if r.cls else None
    idvar = collections.defaultdict(dict)
    for r in I:
        if r.kind == 'find' and r.var: idvar[(r.f.path, r.fq)][r.var] = r

    def class_layouts(fq, r, seen, down=True):
        if fq in seen or fq is None: return [], None
        seen.add(fq)
        rs = usable(bycls.get(fq, []))
        if r.meth and r.f.path == (rs[0].f.path if rs else None):
            inm = [x for x in rs if x.meth == r.meth]
            if inm: return inm, 'method'
        if rs:
            main = [x for x in rs if x.kind == 'content' or x.self]
            if main and len(set(x.name for x in rs)) > 1: return main, 'main'
            return rs, 'class' if len(set(x.name for x in rs)) == 1 else 'class*'
        hs = [x for x in byholder.get(fq, []) if x.kind in ('inflate', 'other')]
        if hs and len(set(x.name for x in hs)) > 3:
            hs = [x for x in hs if (r.var in x.after) or r.var in ('title', 'date', 'thumbnail')]
            return hs, 'holder'
        if hs: return hs, 'holder'
        if '$' in fq:
            out, how = class_layouts(fq.rsplit('$', 1)[0], r, seen, down)
            if out: return out, 'outer-' + how
        if down:
            acc = []
            todo = list(subs.get(fq, []))
            while todo:
                s = todo.pop()
                out, how = class_layouts(s, r, seen, False)
                if out: acc += out
                else: todo += subs.get(s, [])
            # the null-checked lookups of a base activity of many screens stay out of those screens
            if getattr(r, 'guarded', False) and len({x.name for x in acc if x.kind == 'content'}) > 3:
                acc = [x for x in acc if x.kind != 'content']
            if acc: return acc, 'subs'
        i = W.info(fq)
        for s in (i.supers if i else []):
            if s in W.proj:
                out, how = class_layouts(s, r, seen, False)
                if out: return out, 'super-' + how
        return [], None

    for r in I:
        r.layouts, r.how, r.parent = [], None, None
        if r.kind in ('other',): continue
        if r.kind == 'remote':
            rs = [x for x in bycls.get(r.fq, []) if x.kind == 'remote']
            r.layouts, r.how = rs, 'remote'
            continue
        recv = r.recv
        if recv and recv.startswith('this.'): recv = recv[5:]
        if r.kind == 'find' and recv and recv not in ('getView()', 'requireView()', 'this'):
            field = is_field(r.f, recv, r.cls)
            lv = [x for x in L if x.f is r.f and x.var == recv and x.fq == r.fq]
            lv_m = [x for x in lv if x.meth == r.meth]
            if lv_m or (lv and field):
                r.layouts, r.how = (lv_m or lv), 'var'
                continue
            span = r.f.code[r.meth[0]:r.meth[1]] if r.meth else ''
            dm_ = re.search(r'\b' + re.escape(recv) + r'\s*=\s*[^;=]*\binflate\s*\(([^;]*)', span)
            args = re.findall(r'[\w.]+', dm_.group(1)) if dm_ else []
            if dm_ and not any(a.startswith(('R.', 'oncc.packages.R.')) or re.search(r'\b' + re.escape(a) + r'\s*=\s*[^;]*R\.layout', span) for a in args):
                r.how = 'dynamic'   # inflated from a layout id chosen at run time
                continue
            pv = idvar[(r.f.path, r.fq)].get(recv)
            if pv is not None and pv is not r and (pv.meth == r.meth or field):
                r.parent = pv
                r.how = 'parent'
                continue
            if recv not in GENERIC_RECV and re.match(r'(get)?[Aa]ctivity|requireActivity|mActivity|_activity|activity|mContext|context|getContext', recv):
                r.how = 'activity'
                r.own = class_layouts(r.fq, r, set())[0]
                continue
        r.layouts, r.how = class_layouts(r.fq, r, set())
    # resolve parents
    for _ in range(5):
        for r in I:
            if r.how == 'parent' and not r.layouts:
                r.layouts = r.parent.layouts
    return bycls


# ---------------------------------------------------------------- generation
ANDROID_NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'
BIG = ['androidx.recyclerview.widget.RecyclerView', 'android.widget.AbsListView', 'androidx.viewpager.widget.ViewPager',
       'androidx.viewpager2.widget.ViewPager2', 'android.webkit.WebView', 'android.widget.ScrollView', 'androidx.core.widget.NestedScrollView',
       'androidx.swiperefreshlayout.widget.SwipeRefreshLayout', 'androidx.drawerlayout.widget.DrawerLayout',
       'androidx.coordinatorlayout.widget.CoordinatorLayout', 'androidx.media3.ui.PlayerView', 'android.view.SurfaceView', 'android.view.TextureView']
PLAIN_GROUPS = ['android.widget.LinearLayout', 'android.widget.FrameLayout', 'android.widget.RelativeLayout', 'android.widget.TableLayout',
                'android.widget.TableRow', 'androidx.constraintlayout.widget.ConstraintLayout', 'androidx.cardview.widget.CardView',
                'androidx.coordinatorlayout.widget.CoordinatorLayout', 'com.google.android.material.appbar.AppBarLayout',
                'androidx.gridlayout.widget.GridLayout', 'android.widget.ScrollView', 'androidx.core.widget.NestedScrollView',
                'android.widget.HorizontalScrollView', 'androidx.swiperefreshlayout.widget.SwipeRefreshLayout']
ONE_CHILD = ['android.widget.ScrollView', 'androidx.core.widget.NestedScrollView', 'android.widget.HorizontalScrollView',
             'androidx.swiperefreshlayout.widget.SwipeRefreshLayout']
REMOTE_OK = {'android.widget.TextView', 'android.widget.ImageView', 'android.widget.ProgressBar', 'android.widget.LinearLayout',
             'android.widget.FrameLayout', 'android.widget.RelativeLayout', 'android.widget.Button', 'android.widget.ImageButton',
             'android.widget.Chronometer'}
LP = {'RelativeLayout': 'android.widget.RelativeLayout', 'FrameLayout': 'android.widget.FrameLayout', 'LinearLayout': 'android.widget.LinearLayout',
      'CoordinatorLayout': 'androidx.coordinatorlayout.widget.CoordinatorLayout', 'ConstraintLayout': 'androidx.constraintlayout.widget.ConstraintLayout',
      'AppBarLayout': 'com.google.android.material.appbar.AppBarLayout', 'TableRow': 'android.widget.TableRow'}
STRONG = {'var', 'method', 'class', 'main', 'holder', 'parent', 'remote'}


def tag_of(fq):
    if fq.startswith(('android.widget.', 'android.webkit.')) or fq in ('android.view.View', 'android.view.SurfaceView', 'android.view.TextureView', 'android.view.ViewStub'):
        return fq.rsplit('.', 1)[1]
    return fq


def plan(W, L, I, in_files=frozenset()):
    """-> layouts: name -> {id: entry}, extra ids, roots; in_files: ids the existing layout files already have"""
    bycls = assign(W, L, I)
    byid = collections.defaultdict(list)
    for r in I: byid[r.name].append(r)
    place = collections.defaultdict(dict)   # layout -> id -> list of refs
    orphans = set()
    for name, rs in byid.items():
        strong = [r for r in rs if r.how in STRONG and r.layouts]
        weak = [r for r in rs if r.how not in STRONG and r.layouts]
        use = strong or weak
        if use:
            for r in use:
                for lr in r.layouts:
                    place[lr.name].setdefault(name, []).append(r)
            continue
        act = [r for r in rs if r.how == 'activity']
        if act and name in in_files:
            continue
        own = {x.name for r in act for x in getattr(r, 'own', [])}
        if own:   # the activity finds it inside the fragment that looks it up
            for h in own:
                place[h].setdefault(name, []).extend(act)
            continue
        if act:
            hosts = set()
            for r in act:
                simple = (r.fq or '').split('.')[-1].split('$')[0]
                for lr in L:
                    if lr.kind == 'content' and re.search(r'\b' + re.escape(simple) + r'\b', lr.f.code):
                        hosts.add(lr.name)
            for h in (hosts or {'activity_front_page'}):
                place[h].setdefault(name, []).extend(act)
            continue
        orphans.add(name)
    # layout-params parent constraints, kept on the id refs of the same file (var -> refs)
    lp_cls = {}
    for f in W.files:
        names = collections.defaultdict(list)
        for r in I:
            if r.f is f and r.var: names[r.var].append(r)
        def mark(v, owner, pos):
            meth = f.method_at(pos)
            near = [r for r in names.get(v, []) if r.meth == meth and r.pos < pos]
            if near:   # the last lookup before, unless v was assigned again in between
                r = max(near, key=lambda x: x.pos)
                if not re.search(r'\b' + re.escape(v) + r'\s*=(?!=)', f.code[r.pos:pos]): r.lp = owner
            elif is_field(f, v, f.cls_at(pos)):
                for r in names.get(v, []):
                    if r.meth != meth: r.lp = owner
        for m in re.finditer(r'\(\s*(\w+)\.LayoutParams\s*\)\s*(?:([\w.]+?)\s*\.\s*)?getLayoutParams\s*\(\s*\)', f.code):
            owner, v = LP.get(m.group(1)), m.group(2)
            if not owner: continue
            if v is None or v == 'this':
                c = f.cls_at(m.start())
                if c: lp_cls[fqcls(f, c)] = owner
            else:
                mark(v.split('.')[-1], owner, m.start())
        for m in re.finditer(r'\bfindViewById\s*\(\s*R\.id\.(\w+)\s*\)\s*\)?\s*\.\s*getLayoutParams', f.code):
            pre = f.code[max(0, m.start() - 80):m.start()]
            mm = re.search(r'\(\s*(\w+)\.LayoutParams\s*\)\s*\(?\s*[\w.()]*$', pre)
            if mm and LP.get(mm.group(1)):
                for r in I:
                    if r.f is f and r.name == m.group(1): r.lp = LP[mm.group(1)]
        for m in re.finditer(r'([\w.]+?)\s*\.\s*setLayoutParams\s*\(\s*new\s+(\w+)\.LayoutParams', f.code):
            if LP.get(m.group(2)): mark(m.group(1).split('.')[-1], LP[m.group(2)], m.start())
    lp_id = None
    return place, orphans, lp_id, lp_cls, bycls


class El:
    def __init__(self, fq, id=None):
        self.fq, self.id, self.kids, self.w, self.h, self.weight, self.extra = fq, id, [], 'wrap_content', 'wrap_content', None, {}


def pick_type(W, rs):
    cands = collections.Counter()
    unknown = collections.Counter()
    for r in rs:
        if r.type:
            fq = W.resolve(r.type, r.f)
            if fq and W.is_view(fq):
                cands[fq] += 1
            elif not fq:
                imp = [i for i in r.f.imports if i.endswith('.' + r.type.split('.')[0])]
                if imp and r.type[0].isupper(): unknown[imp[0]] += 1
    if unknown and not cands:
        return unknown.most_common(1)[0][0], True
    if not cands: return None, False
    ks = list(cands)
    best = [c for c in ks if all(W.assignable(c, o) for o in ks)]
    if best: return best[0], False
    CONFLICTS.append((rs[0].name, sorted(ks)))
    return cands.most_common(1)[0][0], False


def build_layout(W, name, lrefs, ids, lp_id, lp_cls, notes):
    kinds = set(r.kind for r in lrefs)
    root_fq = None
    for r in lrefs:
        if r.cast:
            fq = W.resolve(r.cast, r.f)
            if fq and W.is_view(fq):
                root_fq = W.concrete(fq) or root_fq
    remote = 'remote' in kinds
    full = any(r.kind in ('content', 'controller') or r.self for r in lrefs) or any(
        r.kind == 'inflate' and r.cls and not r.holder and W.info(fqcls(r.f, r.cls)) and
        any(s.endswith(('.Fragment', '.DialogFragment', '.Activity', '.Dialog')) for s in W.info(fqcls(r.f, r.cls)).supers)
        for r in lrefs)
    if 'adapter' in kinds and not root_fq and not ids:
        root = El('android.widget.TextView')
        root.w, root.h = 'match_parent', 'wrap_content'
        root.extra['android:padding'] = '8dp'
        return root
    if not root_fq:
        root_fq = 'android.widget.LinearLayout'
    root = El(root_fq)
    root.w, root.h = 'match_parent', ('match_parent' if full else 'wrap_content')
    # elements
    els = {}
    for idn, rs in ids.items():
        fq, pending = pick_type(W, rs)
        if fq in (None, 'android.view.View') and not remote:
            # nothing more specific here: take the other lookups of this id, when they agree
            allrs = BY_ID.get(idn, [])
            gfq, gpending = pick_type(W, allrs)
            if gfq and not gpending and all(W.assignable(gfq, t) or W.assignable(t, gfq) for t in
                                            {t for t in (W.resolve(r.type, r.f) for r in allrs if r.type) if t and W.is_view(t)}):
                fq, pending = gfq, False
        rs = rs + [r for r in BY_ID.get(idn, []) if r.kind == 'container' and r not in rs]
        if fq and not pending:
            c = W.concrete(fq)
            if not c:
                notes.append('%s/%s: no inflatable class for %s' % (name, idn, fq))
                c = 'android.view.View'
            elif c != fq and fq.startswith('oncc.'):
                notes.append('%s/%s: %s has no (Context, AttributeSet) constructor or is abstract; used %s' % (name, idn, fq, c))
            fq = c
        elif pending:
            notes.append('%s/%s: class %s not found yet (stand-in or missing class needs a (Context, AttributeSet) constructor)' % (name, idn, fq))
        if not fq:
            if any(r.kind == 'container' for r in rs) or any(r.how == 'parent' and r.parent and r.parent.name == idn for r in I_ALL):
                fq = 'android.widget.FrameLayout'
            elif remote and any(re.search(r'setViewVisibility', r.stmt) for r in rs):
                fq = 'android.widget.FrameLayout'
            else:
                fq = 'android.view.View'
        if any(r.kind == 'container' for r in rs) and not W.assignable(fq, 'android.view.ViewGroup'):
            fq = 'android.widget.FrameLayout'
        if remote and fq not in REMOTE_OK:
            fq = 'android.widget.TextView' if 'Text' in fq else 'android.widget.FrameLayout'
        e = El(fq, idn)
        e.container = any(r.kind == 'container' for r in rs)
        e.weak = all(r.how not in STRONG for r in rs if r.layouts) and any(r.layouts for r in rs)
        e.lp = next((getattr(r, 'lp', None) for r in rs if getattr(r, 'lp', None)), None)
        e.parent = None
        for r in rs:
            if r.how == 'parent' and r.parent and r.parent.name in ids and r.parent.name != idn:
                e.parent = r.parent.name
        els[idn] = e
    # nesting
    def can_hold(p):
        return any(W.assignable(p.fq, g) for g in PLAIN_GROUPS) and not p.fq.startswith('oncc.')
    for idn, e in els.items():
        p = els.get(e.parent) if e.parent else None
        seen = set()
        q = p
        while q is not None and q.id not in seen:   # avoid cycles
            seen.add(q.id)
            q = els.get(q.parent) if q.parent else None
            if q is e: p = None; break
        if p is not None and can_hold(p):
            p.kids.append(e)
        else:
            root.kids.append(e)
    # swipe refresh holds the first scrolling view
    for s in [e for e in root.kids if W.assignable(e.fq, 'androidx.swiperefreshlayout.widget.SwipeRefreshLayout')]:
        if s.kids: continue
        for e in list(root.kids):
            if e is not s and any(W.assignable(e.fq, b) for b in ('androidx.recyclerview.widget.RecyclerView', 'android.widget.AbsListView', 'android.webkit.WebView', 'androidx.core.widget.NestedScrollView', 'android.widget.ScrollView')):
                root.kids.remove(e); s.kids.append(e); break
    # sizes
    def size(p, e, parent_full):
        big = e.container or any(W.assignable(e.fq, b) for b in BIG)
        group = W.assignable(e.fq, 'android.view.ViewGroup')
        if big and getattr(e, 'weak', False):
            e.w = 'match_parent'
        elif big:
            e.w = 'match_parent'
            if parent_full and p.fq == 'android.widget.LinearLayout':
                e.h, e.weight = '0dp', '1'
            else:
                e.h = 'match_parent' if parent_full else 'wrap_content'
        elif group or W.assignable(e.fq, 'android.widget.EditText') or e.fq == 'android.view.View' and not p.fq.endswith('RelativeLayout'):
            e.w = 'match_parent'
        for k in e.kids:
            size(e, k, big and parent_full)
        if any(W.assignable(e.fq, o) for o in ONE_CHILD) and len(e.kids) > 1:
            box = El('android.widget.LinearLayout')
            box.w, box.h, box.kids = 'match_parent', 'wrap_content', e.kids
            e.kids = [box]
    for k in root.kids:
        size(root, k, root.h == 'match_parent')
    # layout-params owners
    def fix(p):
        out = []
        for e in p.kids:
            fix(e)
            need = getattr(e, 'lp', None) or lp_cls.get(e.fq)
            if need and not W.assignable(p.fq, need):
                w = El(need)
                w.w, w.h, w.weight = e.w, e.h, e.weight
                e.weight = None
                if e.h == '0dp': e.h = 'match_parent'
                w.kids = [e]
                out.append(w)
            else:
                out.append(e)
        p.kids = out
    fix(root)
    return root


def render(root):
    lines = ['<?xml version="1.0" encoding="utf-8"?>']

    def emit(e, ind, top):
        t = tag_of(e.fq)
        if '$' in t:
            head, t = '<view class="%s"' % t, 'view'
        else:
            head = '<' + t
        attrs = []
        if top: attrs.append(ANDROID_NS)
        if e.id: attrs.append('android:id="@+id/%s"' % e.id)
        attrs.append('android:layout_width="%s"' % e.w)
        attrs.append('android:layout_height="%s"' % e.h)
        if e.weight: attrs.append('android:layout_weight="%s"' % e.weight)
        if e.fq == 'android.widget.LinearLayout': attrs.append('android:orientation="vertical"')
        if e.fq == 'android.view.ViewStub': attrs.append('android:layout="@layout/progress_bar"')   # a stub needs a layout to inflate
        for k, v in e.extra.items(): attrs.append('%s="%s"' % (k, v))
        s = ' ' * ind + head + ''.join(' ' + a for a in attrs)
        if e.kids:
            lines.append(s + '>')
            for k in e.kids: emit(k, ind + 4, False)
            lines.append(' ' * ind + '</%s>' % t)
        else:
            lines.append(s + ' />')
    emit(root, 0, True)
    return '\n'.join(lines) + '\n'


# ---------------------------------------------------------------- values, drawables, the rest
import colorsys, hashlib, struct, zlib

PAIR = re.compile(r'_(on|off|t|s|tc|sc|selected|select|unselect|unselected|normal|pressed|press|active|inactive|hover|focus|focused)$')
STRONG_SUFFIX = {'on', 's', 'selected', 'select', 'pressed', 'press', 'active', 'focus', 'focused', 'hover'}
LIGHT_WORDS = ('bg', 'background', 'border', 'frame', 'round', 'corner', 'shape', 'rect', 'box', 'mask', 'shadow', 'bubble',
               'gradient', 'line', 'divider', 'separator', 'spinner', 'dropdown', 'padding', 'space', 'preload', 'placeholder', 'cover')


def rgb_for(name, light=False):
    """a colour derived from the name; pairs (_on/_off, _t/_s, ...) share a hue and differ in strength"""
    m = PAIR.search(name)
    base, suf = (name[:m.start()], m.group(1)) if m else (name, None)
    h = int(hashlib.md5(base.encode()).hexdigest()[:6], 16)
    hue = (h % 360) / 360.0
    if suf in ('tc', 't'): hue = (hue + 0.08) % 1.0
    sat, lum = 0.65, 0.45
    if light: sat, lum = (0.6, 0.74) if suf in STRONG_SUFFIX and suf != 's' else (0.35, 0.88)
    if suf and suf not in STRONG_SUFFIX and suf not in ('tc', 'sc', 't', 's'):
        sat, lum = 0.12, (0.93 if light else 0.72)
    r, g, b = colorsys.hls_to_rgb(hue, lum, sat)
    return int(r * 255), int(g * 255), int(b * 255)


def png(w, h, rgb):
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')


def existing(res, kind):
    """names already defined for a resource type (files or values entries)"""
    out = set()
    if not os.path.isdir(res): return out
    for d in os.listdir(res):
        p = os.path.join(res, d)
        if d.split('-')[0] == kind:
            out |= {f.split('.')[0] for f in os.listdir(p)}
        if d.split('-')[0] == 'values':
            for f in os.listdir(p):
                t = open(os.path.join(p, f), encoding='utf-8').read()
                tag = {'array': '(?:string-|integer-)?array', 'style': 'style', 'attr': 'attr', 'styleable': 'declare-styleable',
                       'id': '(?:item type="id"|id)'}.get(kind, kind)
                out |= set(re.findall(r'<' + tag + r'\s+name="([\w.]+)"', t))
                if kind == 'id':
                    out |= set(re.findall(r'<item\s+name="(\w+)"\s+type="id"', t))
    return out


def humanise(name):
    words = re.sub(r'([a-z])([A-Z])', r'\1 \2', name).replace('_', ' ').split()
    return ' '.join(words).capitalize() if words else name


def append_values(path, entries):
    """adds entries (xml lines) to a values file, creating it if missing"""
    if not entries: return
    if os.path.exists(path):
        t = open(path, encoding='utf-8').read()
        t = t.replace('</resources>', ''.join('    %s\n' % e for e in entries) + '</resources>')
    else:
        t = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + ''.join('    %s\n' % e for e in entries) + '</resources>\n'
    open(path, 'w', encoding='utf-8').write(t)


def xesc(s):
    return s.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'").replace('"', '\\"')


def names_by_type(files):
    out = collections.defaultdict(set)
    for f in files:
        for m in REF.finditer(f.text):
            out[m.group(1)].add(m.group(2))
    return out


def gen_values(res, files, used, log):
    vals = os.path.join(res, 'values')
    os.makedirs(vals, exist_ok=True)
    # strings: plain text from the name; placeholders where the code passes format arguments
    have = existing(res, 'string')
    add = []
    for n in sorted(used['string'] - have):
        nargs = 0
        for f in files:
            for m in re.finditer(r'R\.string\.' + n + r'\b\s*,([^;]*)', f.code):
                pre = f.code[max(0, m.start() - 40):m.start()]
                if re.search(r'(getString|stringResource)\s*\(\s*$', pre):
                    depth, cnt = 0, 1
                    for ch in m.group(1):
                        if ch in '([{': depth += 1
                        elif ch in ')]}':
                            if depth == 0: break
                            depth -= 1
                        elif ch == ',' and depth == 0: cnt += 1
                    nargs = max(nargs, cnt)
        text = humanise(n) + ''.join(' %%%d$s' % (i + 1) for i in range(nargs))
        add.append('<string name="%s">%s</string>' % (n, xesc(text)))
    append_values(os.path.join(vals, 'strings.xml'), add)
    log['string'] = len(add)
    # colours
    have = existing(res, 'color')
    add = []
    for n in sorted(used['color'] - have):
        low = n.lower()
        if 'transparent' in low: c = '#80000000' if 'black' in low or 'half' in low else '#00000000'
        elif 'black' in low: c = '#FF222222'
        elif 'white' in low: c = '#FFFFFFFF'
        else:
            light = any(w in low for w in ('bg', 'background', 'row', 'item', 'padding'))
            c = '#FF%02X%02X%02X' % rgb_for(n, light)
        add.append('<color name="%s">%s</color>' % (n, c))
    append_values(os.path.join(vals, 'colors.xml'), add)
    log['color'] = len(add)
    # dimens
    have = existing(res, 'dimen')
    add = []
    for n in sorted(used['dimen'] - have):
        low = n.lower()
        if 'text' in low or low.endswith('textsize'): v = '14sp'
        elif 'height' in low: v = '48dp'
        elif 'width' in low or low.endswith('_size'): v = '32dp'
        else: v = '8dp'
        add.append('<dimen name="%s">%s</dimen>' % (n, v))
    append_values(os.path.join(vals, 'dimens.xml'), add)
    log['dimen'] = len(add)
    # arrays, styles, attrs, styleables: a plain entry (hand-edit for real content)
    have = existing(res, 'array')
    add = ['<string-array name="%s"><item>%s</item></string-array>' % (n, humanise(n)) for n in sorted(used['array'] - have)]
    append_values(os.path.join(vals, 'arrays.xml'), add)
    log['array'] = len(add)
    have = existing(res, 'style')
    add = ['<style name="%s" parent="Theme.AppCompat.Light.Dialog" />' % n for n in sorted(used['style'] - have)]
    append_values(os.path.join(vals, 'styles.xml'), add)
    log['style'] = len(add)
    have = existing(res, 'attr') | existing(res, 'styleable')
    add = ['<attr name="%s" format="string" />' % n for n in sorted(used['attr'] - have)]
    add += ['<declare-styleable name="%s" />' % n for n in sorted(used['styleable'] - have)]
    append_values(os.path.join(vals, 'attrs.xml'), add)
    log['attr'] = len(add)


def gen_files(res, used, log, light_names):
    # drawables: one solid 24x24 PNG each, or a selector where the name says so
    d = os.path.join(res, 'drawable')
    os.makedirs(d, exist_ok=True)
    have = existing(res, 'drawable')
    n = 0
    for name in sorted(used['drawable'] - have):
        light = name in light_names or any(w in name.lower() for w in LIGHT_WORDS)
        if 'selector' in name:
            on, off = rgb_for(name + '_on', light), rgb_for(name + '_off', light)
            item = '    <item%s>\n        <shape><solid android:color="#%02X%02X%02X" /></shape>\n    </item>\n'
            t = '<?xml version="1.0" encoding="utf-8"?>\n<selector %s>\n' % ANDROID_NS + \
                ''.join(item % (s, *c) for s, c in ((' android:state_activated="true"', on), (' android:state_selected="true"', on), ('', off))) + '</selector>\n'
            open(os.path.join(d, name + '.xml'), 'w').write(t)
        else:
            open(os.path.join(d, name + '.png'), 'wb').write(png(24, 24, rgb_for(name, light)))
        n += 1
    log['drawable'] = n
    # anims: a short slide
    d = os.path.join(res, 'anim')
    have = existing(res, 'anim')
    n = 0
    for name in sorted(used['anim'] - have):
        os.makedirs(d, exist_ok=True)
        moves = {'left_in': ('X', '100%', '0%'), 'left_out': ('X', '0%', '-100%'), 'right_in': ('X', '-100%', '0%'),
                 'right_out': ('X', '0%', '100%'), 'bottom_in': ('Y', '100%', '0%'), 'bottom_out': ('Y', '0%', '100%'),
                 'top_in': ('Y', '-100%', '0%'), 'top_out': ('Y', '0%', '-100%')}
        mv = next((v for k, v in moves.items() if name.endswith(k)), None)
        if mv:
            body = '<translate %s\n    android:duration="300"\n    android:from%sDelta="%s"\n    android:to%sDelta="%s" />\n' % (ANDROID_NS, mv[0], mv[1], mv[0], mv[2])
        else:
            out = name.endswith('_out')
            body = '<alpha %s\n    android:duration="300"\n    android:fromAlpha="%s"\n    android:toAlpha="%s" />\n' % (ANDROID_NS, '1' if out else '0', '0' if out else '1')
        open(os.path.join(d, name + '.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n' + body)
        n += 1
    log['anim'] = n
    # raw: a short silent WAV
    d = os.path.join(res, 'raw')
    have = existing(res, 'raw')
    for name in sorted(used['raw'] - have):
        os.makedirs(d, exist_ok=True)
        data = b'\0\0' * 800
        hdr = b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 16000, 2, 16) + b'data' + struct.pack('<I', len(data))
        open(os.path.join(d, name + '.wav'), 'wb').write(hdr + data)


def light_drawables(files):
    """drawables the code puts behind text (backgrounds): keep them pale"""
    out = set()
    for f in files:
        for m in re.finditer(r'(setBackgroundResource|setBackground|setPopupBackgroundResource|setBackgroundDrawable)\s*\(([^;]*)', f.code):
            out |= set(re.findall(r'R\.drawable\.(\w+)', m.group(2)))
    return out


def main():
    import argparse
    ap = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    ap.add_argument('--res', default=os.path.join(ROOT, 'src/main/res'))
    ap.add_argument('--force', nargs='+', metavar='LAYOUT', help='rewrite these layouts even though they exist')
    ap.add_argument('--notes', action='store_true', help='print what could not be placed or typed')
    a = ap.parse_args()
    res = a.res
    srcs = [os.path.join(ROOT, 'src/main/java')] + [p for p in (os.path.join(ROOT, 'stubs/lib'),) if os.path.isdir(p)]
    files = load(srcs)
    app_files = [f for f in files if f.path.startswith(srcs[0])]
    used = names_by_type(app_files)
    man = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    if os.path.exists(man):
        for k, v in re.findall(r'"@(\w+)/(\w+)"', open(man).read()):
            used[k].add(v)
    L, I = analyse(app_files)
    global I_ALL
    I_ALL = I
    for r in I:
        BY_ID.setdefault(r.name, []).append(r)
    if os.path.exists(CP):
        cp = open(CP).read().strip()
    else:   # the library classes the Maven build unpacked, and the Android API
        import glob
        cp = ':'.join([os.path.join(ROOT, 'target/classes')] + glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/*/*.jar')))
    W = World(files, cp)
    force = set(a.force or [])
    ld = os.path.join(res, 'layout')
    in_files = set()   # ids the layouts that stay as they are already have
    for fn in (os.listdir(ld) if os.path.isdir(ld) else []):
        if fn[:-4] not in force and fn[:-4] in used['layout'] and fn.endswith('.xml'):
            in_files |= set(re.findall(r'@\+id/(\w+)', open(os.path.join(ld, fn)).read()))
    place, orphans, _, lp_cls, _ = plan(W, L, I, in_files)
    notes, log = [], {}
    os.makedirs(os.path.join(res, 'layout'), exist_ok=True)
    have = existing(res, 'layout')
    n = 0
    placed = set()
    for name in sorted(used['layout']):
        ids = place.get(name, {})
        placed |= set(ids)
        if name in have and name not in force: continue
        root = build_layout(W, name, [r for r in L if r.name == name], ids, None, lp_cls, notes)
        open(os.path.join(res, 'layout', name + '.xml'), 'w').write(render(root))
        n += 1
    log['layout'] = n
    # ids in no layout
    in_layouts = set()
    ld = os.path.join(res, 'layout')
    for fn in os.listdir(ld):
        in_layouts |= set(re.findall(r'@\+id/(\w+)', open(os.path.join(ld, fn)).read()))
    have_ids = existing(res, 'id')
    add = ['<item name="%s" type="id" />' % i for i in sorted(used['id'] - in_layouts - have_ids)]
    append_values(os.path.join(res, 'values', 'ids.xml'), add)
    log['id'] = len(add)
    gen_values(res, app_files, used, log)
    gen_files(res, used, log, light_drawables(app_files))
    print('created: ' + ', '.join('%s %d' % kv for kv in sorted(log.items())))
    if a.notes:
        print('\n'.join(sorted(set(notes))))
        for idn, ks in sorted(set((i, tuple(k)) for i, k in CONFLICTS)):
            print('type conflict for %s: %s' % (idn, ', '.join(ks)))


ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
CP = '/tmp/fullcp.txt'
I_ALL = []
BY_ID = {}
CONFLICTS = []

if __name__ == '__main__':
    main()
