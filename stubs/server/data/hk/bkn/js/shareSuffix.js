[{"sectionCode":"822","suffix":"（港澳新聞）"},{"sectionCode":"842","suffix":"（財經新聞）"},{"sectionCode":"882","suffix":"（體育新聞）"}]
