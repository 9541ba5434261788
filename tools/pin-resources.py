#!/usr/bin/env python3
"""Dev tool: writes src/main/res/values/public.xml (and ids.xml) so that aapt gives every resource
of the hand-written R.java that exists in src/main/res the id R.java holds. Run after adding resources."""
import glob, os, re

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
SRC = os.path.join(ROOT, 'src/main/java/com/example/myapplication')
RES = os.path.join(ROOT, 'src/main/res')

entries, kind = [], None
for line in open(os.path.join(SRC, 'R.java')):
    m = re.search(r'class (\w+) \{', line)
    if m and m.group(1) != 'R':
        kind = m.group(1)
    m = re.search(r'public static int (\w+) = (\d+);', line)
    if m:
        entries.append((kind, m.group(1), int(m.group(2))))

java = ''.join(open(f).read() for f in glob.glob(os.path.join(SRC, '*.java')) if not f.endswith('/R.java'))
layouts = ''.join(open(f).read() for f in glob.glob(os.path.join(RES, 'layout*/*.xml')))
values = ''.join(open(f).read() for f in glob.glob(os.path.join(RES, 'values*/*.xml'))
                 if not f.endswith(('/public.xml', '/ids.xml')))
files = {os.path.splitext(os.path.basename(f))[0].split('.')[0] + '@' + os.path.basename(os.path.dirname(f)).split('-')[0]
         for f in glob.glob(os.path.join(RES, '*/*'))}

ids, public = [], []
for kind, name, value in entries:
    if kind == 'id':
        used = re.search(r'R\.id\.%s\b' % name, java) or re.search(r'@\+?id/%s"' % name, layouts)
        if not used:
            continue
        ids.append(name)
    elif kind in ('color', 'dimen', 'string', 'style'):
        res_name = name.replace('_', '.') if kind == 'style' else name
        pattern = r'<%s name="(%s|%s)"' % (kind, re.escape(name), re.escape(res_name))
        found = re.search(pattern, values)
        if not found and not (kind == 'color' and name + '@color' in files):
            continue
        name = found.group(1) if found else name
    elif name + '@' + kind not in files:
        continue
    public.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, value))

with open(os.path.join(RES, 'values/ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines('    <item type="id" name="%s" />\n' % n for n in ids)
    f.write('</resources>\n')
with open(os.path.join(RES, 'values/public.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(public) + '\n</resources>\n')
print('pinned %d resources, %d ids' % (len(public), len(ids)))
