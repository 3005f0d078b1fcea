#!/usr/bin/env python3
"""Writes the resource overlay that pins every app resource to the id the committed R.java gives it.

Usage: public_xml.py R.java OUT_DIR APP_RES LIB_RES...
- OUT_DIR/values/public.xml: a <public> entry for each resource of APP_RES that R.java names,
  and one entry for each type only the libraries bring (aapt v1 needs every type pinned).
- OUT_DIR/values/ids.xml: each pinned id declared as a value (aapt v1 wants pinned ids defined there).
Exits 1 when APP_RES holds a resource that R.java does not name (it would get an id the code can't know).
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer', 'bool': 'bool',
              'style': 'style', 'attr': 'attr', 'string-array': 'array', 'integer-array': 'array',
              'array': 'array', 'plurals': 'plurals', 'drawable': 'drawable', 'fraction': 'fraction'}


def read_r(path):
    ids, cls = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m:
            cls = m.group(1)
        m = re.search(r'public static int (\w+) = (\d+);', line)
        if m and cls != 'styleable':
            ids[(cls, m.group(1))] = int(m.group(2))
    return ids


def scan(res):
    """(type, name) of each resource defined under a res folder, and each @+id used there."""
    found = set()
    for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
        rtype = folder.split('-')[0]
        for f in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, f)
            if rtype == 'values':
                root = ET.parse(path).getroot()
                for el in root:
                    name = el.get('name')
                    if not name or name.startswith('android:'):
                        continue
                    if el.tag == 'item':
                        found.add((el.get('type'), name))
                    elif el.tag == 'declare-styleable':
                        for a in el.iter('attr'):
                            if not a.get('name').startswith('android:'):
                                found.add(('attr', a.get('name')))
                    elif el.tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[el.tag], name))
            else:
                found.add((rtype, f.split('.')[0]))
                if f.endswith('.xml'):
                    for m in re.finditer(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                        found.add(('id', m.group(1)))
    return found


def main():
    rjava, out, app_res, lib_res = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]
    ids = read_r(rjava)
    app = scan(app_res)
    # R.java writes a style's dots as underscores.
    unknown = sorted((t, n) for t, n in app if (t, n.replace('.', '_')) not in ids)
    if unknown:
        sys.exit('resources that R.java does not name: %s' % unknown)
    used_types = {t >> 16 & 0xff for t in ids.values()}
    app_types = {t for t, _ in ids}
    lines = []
    for (t, n) in sorted(app):
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, n, ids[(t, n.replace('.', '_'))]))
    libs = set()
    for r in lib_res:
        libs |= scan(r)
    free = (i for i in range(2, 0x40) if i not in used_types)
    for t in sorted({t for t, _ in libs} - app_types):
        name = min(n for tt, n in libs if tt == t)
        lines.append('  <public type="%s" name="%s" id="0x7f%02x0000"/>' % (t, name, next(free)))
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    with open(os.path.join(out, 'values', 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))
    with open(os.path.join(out, 'values', 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(
            '  <item type="id" name="%s"/>' % n for t, n in sorted(app) if t == 'id'))


if __name__ == '__main__':
    main()
